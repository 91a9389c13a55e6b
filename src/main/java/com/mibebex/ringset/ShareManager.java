/*
 * Wraps the social-share SDK for sharing a web page. shareWebPage rejects an empty URL, fills in a
 * default thumbnail, title and description, and passes a UMWeb to shareMedia. shareMedia launches
 * the share from the activity on top of ActivityStack. A successful share is reported through
 * LogReporter and toasted, errors are toasted, and cancels are only logged. The lazily created
 * singleton holds no other state.
 */
package com.mibebex.ringset;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mibebex.R;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Description 分享封装
 */
public class ShareManager {

    /**
     * Created once by getInstance, with the null check repeated inside the class lock.
     */
    private static ShareManager mInstance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareManager();
                }
            }
        }

        return mInstance;
    }


    /**
     * share with url
     *
     * @param context     上下文对象
     * @param shareUrl    分享链接
     * @param title       分享标题
     * @param desc        分享内容
     * @param imgUrl      分享图片
     * @param eventLabel  分享某一类型的标示
     * @param share_media 分享到的平台
     * @param shareId     分享某一具体作品对应的唯一标识
     */
    public void shareWebPage(Context context, String shareUrl, String title, String desc, String imgUrl, final String eventLabel, SHARE_MEDIA share_media, final String shareId) {
        LogUtil.error("=====>shareWithWeb shareUrl=" + shareUrl + " title=" + title + " desc=" + desc + " Imagurl=" + imgUrl);

        // A null or empty URL fails immediately with a toast, and no share sheet opens.
        if (TextUtils.isEmpty(shareUrl)) {
            AppUtil.showToast("分享失败");
        } else {
            // A missing image falls back to a fixed thumbnail URL; SCALE compression is applied to
            // whichever image is used.
            String realUrl = TextUtils.isEmpty(imgUrl) ? "https://share.example/m/images/share_appicon.png" : imgUrl;
            UMImage umImage = new UMImage(context, realUrl);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;

            UMWeb umWeb = new UMWeb(shareUrl);
            umWeb.setThumb(umImage);
            // An empty title or description is replaced by a string resource, so the share card
            // never shows blank text.
            umWeb.setTitle(TextUtils.isEmpty(title) ? AppUtil.getString2(R.string.share_title) : title);

            umWeb.setDescription(TextUtils.isEmpty(desc) ? AppUtil.getString2(R.string.share_desc) : desc);

            shareMedia(umWeb, eventLabel, share_media, shareId);
        }
    }

    /**
     * 具体分享
     *
     * @param umWeb       分享资源对象
     * @param eventLabel  分享某一分类的标示
     * @param share_media 分享到的平台
     * @param shareId     分享某一具体作品对应的id
     */
    public void shareMedia(UMWeb umWeb, final String eventLabel, SHARE_MEDIA share_media, final String shareId) {
        // The share runs on the current activity from ActivityStack rather than the caller's
        // context, so an activity must be in front when this is called.
        new ShareAction(ActivityStack.getInstance().getCurrentActivity())
                .withMedia(umWeb)
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.error("==shareWithWeb onStart==");
                        // The share_success event is reported on onResult, once the outcome is
                        // known, so it counts completed shares.

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                        LogUtil.error("==shareWithWeb onResult==");
                        // The reported value is "platform|shareId"; for example, WEIXIN with
                        // shareId "42" gives "WeiXinSession|42".
                        LogReporter.getInstance().reportEventFull("share_success", eventLabel, getPlatformName(share_media) + "|" + shareId);

                        AppUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        LogUtil.error("==shareWithWeb onError==" + throwable);
                        if (throwable != null) {
                            String errorMsg = throwable.getMessage();

                            // Errors whose message contains "2003" show "应用程序未安装"; all other
                            // errors show "分享失败".
                            if (errorMsg != null && errorMsg.contains("2003")) {

                                AppUtil.showToast("应用程序未安装");
                            } else {
                                AppUtil.showToast("分享失败");
                            }
                        } else {
                            // A null throwable gets the generic failure toast.
                            AppUtil.showToast("分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        LogUtil.error("==shareWithWeb onCancel==");

                    }
                }).share();
    }


    /**
     * 获取分享平台的名字
     *
     * @param share_media 分享到的平台
     * @return 分享到某一平台对应的名字
     */
    @NonNull
    private String getPlatformName(SHARE_MEDIA share_media) {
        // Platforms other than the four listed give an empty name, so the reported value becomes
        // "|shareId".
        String platformName = "";
        switch (share_media) {
            case SINA:
                platformName = "Weibo";
                break;
            case QQ:
                platformName = "Tencent";
                break;

            case WEIXIN:
                platformName = "WeiXinSession";
                break;

            case WEIXIN_CIRCLE:
                platformName = "WeiXinTimeLine";
                break;
        }
        return platformName;
    }
}
