/*
 * Stand-in for the Banner 1.4.10 library (com.youth.banner), which no registry serves: the base
 * class for loaders that show each image in a plain ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context, Object path) {
        return new ImageView(context);
    }
}
