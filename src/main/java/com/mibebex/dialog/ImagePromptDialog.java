/*
 * Shows a prompt dialog with an icon, a title, content text and two buttons, configured through
 * its Builder. The Builder collects values with chained setters, and by default both buttons
 * dismiss the dialog, the dialog can be cancelled and the left button is shown. build passes the
 * values to the constructor, which only stores them. Once the dialog is created, initViews fills
 * the views. onClick then cancels the dialog if that button is configured to, and hands the click
 * to the matching listener.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.AppUtil;

/**
 * 文件名称：ImagePromptDialog.java
 * 内容摘要：带图片提示弹框
 */
public class ImagePromptDialog extends BaseDialog implements View.OnClickListener {

    //提示图标
    private ImageView imageView;
    //弹框标题
    private TextView titleView;
    //内容
    private TextView contentView;
    //左侧按钮
    private TextView leftButton;
    //右侧按钮
    private TextView rightButton;
    //中间占位空白区域
    private View emptyView;
    //左侧按钮点击监听
    private LeftClickListener leftListener;
    //右侧按钮点击监听
    private RightClickListener rightListener;
    //标题文本
    private CharSequence titleText;
    //内容文本
    private CharSequence contentText;
    //左侧按钮文本
    private CharSequence leftText;
    //右侧按钮文本
    private CharSequence rightText;
    //图片
    private int imageRes;
    //左侧点击是否可以关闭弹框
    private boolean dismissOnLeft;
    //右侧点击是否可以关闭弹框
    private boolean dismissOnRight;
    //是否可以取消弹框
    private boolean cancelable;
    //左侧按钮是否隐藏
    private boolean leftHidden;

    /**
     * Only stores the arguments. Views cannot be touched here, because BaseDialog inflates them
     * later in onCreate.
     */
    public ImagePromptDialog(@NonNull Context context, CharSequence titleText, CharSequence contentText, CharSequence leftText, CharSequence rightText, int drawableRes, LeftClickListener leftListener, RightClickListener rightListener, boolean dismissOnLeft, boolean dismissOnRight, boolean cancelable, boolean leftHidden) {
        super(context, R.style.prompt_dialog);
        this.titleText = titleText;
        this.contentText = contentText;
        this.leftText = leftText;
        this.rightText = rightText;
        this.imageRes = drawableRes;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.dismissOnLeft = dismissOnLeft;
        this.dismissOnRight = dismissOnRight;
        this.cancelable = cancelable;
        this.leftHidden = leftHidden;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_prompt_dialog_view;
    }

    @Override
    protected void initViews() {
        imageView = findView(R.id.iv_prompt_dialog_image);
        titleView = findView(R.id.tv_prompt_dialog_title);
        contentView = findView(R.id.tv_prompt_dialog_content);
        leftButton = findView(R.id.btn_left);
        rightButton = findView(R.id.btn_right);
        emptyView = findView(R.id.empty_view);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Null or empty texts fall back to string resources, so the title and both buttons always
        // get a label. The content text has no fallback and is set as given.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(R.string.dialog_title);
        } else {
            titleView.setText(titleText);
        }

        if (TextUtils.isEmpty(leftText)) {
            leftButton.setText(R.string.dialog_btn_left);
        } else {
            leftButton.setText(leftText);
        }

        if (TextUtils.isEmpty(rightText)) {
            rightButton.setText(R.string.dialog_btn_right);
        } else {
            rightButton.setText(rightText);
        }

        // imageRes stays 0 unless the Builder's setImageRes was called.
        imageView.setImageResource(imageRes);

        contentView.setText(contentText);

        // The spacer view between the buttons follows the left button's visibility.
        leftButton.setVisibility(leftHidden ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(leftHidden ? View.GONE : View.VISIBLE);

        // Applied here from the stored flag, so the Builder's value takes effect when the dialog
        // is created rather than when it is built.
        setCancelable(cancelable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // The dialog is cancelled before the listener runs, so the listener sees it
                // already cancelled. With dismissOnLeft false the dialog stays open and only the
                // listener reacts.
                if (dismissOnLeft) {
                    cancel();
                }

                if (leftListener != null) {
                    leftListener.onClick2(v);
                }
                break;
            case R.id.btn_right:
                // Same order as the left button: first the optional cancel, then rightListener if
                // one was set.
                if (dismissOnRight) {
                    cancel();
                }

                if (rightListener != null) {
                    rightListener.onClick3(v);
                }
                break;
        }
    }

    //=============================================构造类============================================

    public static class Builder {

        //上下文对象
        private Context context;
        //标题
        private CharSequence title;
        //内容
        private CharSequence content;
        //左侧按钮文本
        private CharSequence leftText;
        //右侧按钮文本
        private CharSequence rightText;
        //图标
        private int imageRes;
        //左侧点击事件监听
        private LeftClickListener leftListener;
        //右侧点击事件监听
        private RightClickListener rightListener;
        //左侧点击是否关闭弹框
        private boolean dismissOnLeft = true;
        //右侧点击是否关闭弹框
        private boolean dismissOnRight = true;
        //是否可以取消弹框
        private boolean cancelable = true;
        //左侧按钮是否隐藏
        private boolean leftHidden = false;

        /**
         * Only the context is supplied here; every other value starts at the field defaults above.
         */
        public Builder(Context context) {
            this.context = context;
        }

        private Builder(CharSequence title, CharSequence content, CharSequence leftText, CharSequence rightText, int drawableRes, LeftClickListener leftListener, RightClickListener rightListener, boolean dismissOnLeft, boolean dismissOnRight, boolean cancelable, boolean leftHidden) {
            this.title = title;
            this.content = content;
            this.leftText = leftText;
            this.rightText = rightText;
            this.imageRes = drawableRes;
            this.leftListener = leftListener;
            this.rightListener = rightListener;
            this.dismissOnLeft = dismissOnLeft;
            this.dismissOnRight = dismissOnRight;
            this.cancelable = cancelable;
            this.leftHidden = leftHidden;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the text right away through AppUtil.getString2, so it is
         * fixed when the setter runs, not when the dialog shows.
         */
        public Builder setTitle(int titleRes) {
            this.title = AppUtil.getString2(titleRes);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            this.content = AppUtil.getString2(contentRes);
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftText(int leftTextRes) {
            this.leftText = AppUtil.getString2(leftTextRes);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightText(int rightTextRes) {
            this.rightText = AppUtil.getString2(rightTextRes);
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setLeftListener(LeftClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public Builder setRightListener(RightClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        public Builder setDismissOnLeft(boolean dismissOnLeft) {
            this.dismissOnLeft = dismissOnLeft;
            return this;
        }

        public Builder setDismissOnRight(boolean dismissOnRight) {
            this.dismissOnRight = dismissOnRight;
            return this;
        }

        /**
         * Only records the flag. The dialog applies it with setCancelable in initViews.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLeftHidden(boolean leftHidden) {
            this.leftHidden = leftHidden;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so the same Builder can produce
         * several dialogs.
         */
        public ImagePromptDialog build() {
            ImagePromptDialog promptDialog = new ImagePromptDialog(context, title, content, leftText, rightText, imageRes, leftListener, rightListener, dismissOnLeft, dismissOnRight, cancelable, leftHidden);
            return promptDialog;
        }

    }

    /**
     * Each button has its own single-method interface, so a caller can supply a handler for one
     * side only.
     */
    public interface LeftClickListener {
        void onClick2(View v);
    }

    public interface RightClickListener {
        void onClick3(View v);
    }

}
