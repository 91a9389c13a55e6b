package com.mibebex.util;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows each banner image (a picture URL) through ImageLoadHelper.loadBannerImage, which also
 * sizes the banner to the screen width.
 */
public class BannerImageLoader extends ImageLoader {

    private final Banner banner;

    public BannerImageLoader(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoadHelper.getInstance().loadBannerImage((String) path, imageView, banner);
    }
}
