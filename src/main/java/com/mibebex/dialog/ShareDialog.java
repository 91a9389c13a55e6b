package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The tree has no layout of its own for this dialog, so it borrows MoreDialog's list of rows
 * (dialog_more): its first four rows are relabelled as the platforms, the others are hidden, and
 * tv_cancel closes the dialog.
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
        weixinLayout = findView(R.id.ll_setring);
        circleLayout = findView(R.id.ll_alarm);
        qqLayout = findView(R.id.ll_cut);
        sinaLayout = findView(R.id.ll_like);
        setLabel(weixinLayout, "微信好友");
        setLabel(circleLayout, "微信朋友圈");
        setLabel(qqLayout, "QQ好友");
        setLabel(sinaLayout, "新浪微博");
        findView(R.id.ll_share).setVisibility(View.GONE);
        findView(R.id.ll_delete).setVisibility(View.GONE);

        weixinLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        findView(R.id.tv_cancel).setOnClickListener(this);
    }

    private void setLabel(View row, String label) {
        ((TextView) ((ViewGroup) row).getChildAt(0)).setText(label);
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
        return R.layout.dialog_more;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA media;
        switch (v.getId()) {
            case R.id.ll_setring:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ll_alarm:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.ll_cut:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.ll_like:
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
