/*
 * Shows a list of banner entities in an auto-playing carousel. initViews sets up the carousel
 * once, with an empty image list and a click listener, and updateViews later feeds it the picture
 * paths from data and restarts autoplay. A click opens the entry's URL in an external viewer when
 * the URL contains "http". Otherwise it opens DetailActivity with that URL as "lid" plus the
 * editor field, and logs an analytics event. pauseBanner and resumeBanner let the owner stop and
 * restart autoplay.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.util.BannerImageLoader;
import com.mibebex.util.LogUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends BaseHolder<List<BannerEntity>> {
    private Banner banner;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        banner = (Banner) findViewById(R.id.banner);
        //设置banner的显示格式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader(banner));
        // The carousel is started with an empty list so it exists before any data arrives;
        // updateViews swaps in the real images.
        banner.setImages(new ArrayList<String>());
        banner.start();
        //banner点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The carousel position indexes data directly, so it relies on updateViews
                // building the picture list in the same order as data.
                String url = data.get(position).getUrl();
                // isWebUrl only checks that "http" occurs anywhere in the string. An empty URL, or
                // one like "abc123", falls through to the DetailActivity branch.
                if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("lid", data.get(position).getUrl());
                    intent.putExtra("editer", data.get(position).getEditer());
                    getContext().startActivity(intent);

                    LogReporter.getInstance().reportEventFull("click_recommend_banner",
                            "铃声库-推荐页", data.get(position).getName());
                }
            }
        });
    }

    @Override
    protected void updateViews() {
        ArrayList<String> list = new ArrayList<>();
        // Path i comes from data.get(i), so carousel index i maps back to the same entity in the
        // click listener.
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getPicpath());
        }
        LogUtil.error("==refreshView==" + list);
        banner.update(list);
        resumeBanner();
    }

    public void pauseBanner() {
        // The null check covers a call made before initViews has assigned banner.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public Boolean isWebUrl(String url) {
        int index = url.indexOf("http");
        return (index != -1);
    }
}
