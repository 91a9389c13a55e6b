package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.ShareManager;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share dialog: lists the platforms and hands the chosen one to ShareManager, which shares the web
 * page.
 * <p>
 * Its layout (dialog_share) holds one row a platform and tv_cancel, which closes the dialog.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private String shareUrl;
    private String title;
    private String desc;
    private String imgUrl;
    /**
     * Page label of the analytics events (for example "设置页").
     */
    private String pageName;
    /**
     * Id of the shared work (list id, ring id), reported with share_success.
     */
    private String shareId;
    /**
     * Click event reported when a platform is chosen (click_share, click_single_share,
     * click_shareApp).
     */
    private String clickEvent;
    /**
     * Value of the click event, built by the caller with LogReporter.joinFields.
     */
    private String logInfo;

    private View weixinLayout;
    private View circleLayout;
    private View qqLayout;
    private View sinaLayout;

    /**
     * @param activity the screen sharing; it forwards its activity results to UMShareAPI. The
     *                 share itself runs on the current activity (ShareManager.shareMedia).
     */
    public ShareDialog(@NonNull Context context, Activity activity, String shareUrl, String title, String desc,
                       String imgUrl, String pageName, String shareId, String clickEvent, String logInfo) {
        super(context, R.style.open_dialog);
        this.shareUrl = shareUrl;
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.pageName = pageName;
        this.shareId = shareId;
        this.clickEvent = clickEvent;
        this.logInfo = logInfo;
    }

    @Override
    protected void initViews() {
        weixinLayout = findView(R.id.tv_share_weixin);
        circleLayout = findView(R.id.tv_share_circle);
        qqLayout = findView(R.id.tv_share_qq);
        sinaLayout = findView(R.id.tv_share_sina);

        weixinLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void applyWindowLayout() {
        super.applyWindowLayout();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics outMetrics = AppUtil.getDisplayMetrics2(ActivityStack.getInstance().getCurrentActivity());
        layoutParams.width = (int) (outMetrics.widthPixels * 0.95);
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media;
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_share_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_share_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_share_sina:
                media = SHARE_MEDIA.SINA;
                break;
            default:
                cancel();
                return;
        }
        cancel();
        LogReporter.getInstance().reportEventFull(clickEvent, pageName, logInfo);
        ShareManager.getInstance().shareWebPage(getContext(), shareUrl, title, desc, imgUrl, pageName, media, shareId);
    }
}
