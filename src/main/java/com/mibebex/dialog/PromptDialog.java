/*
 * Shows a confirmation dialog with a title, content and up to two buttons, and it is configured
 * only through Builder. Builder collects texts, listeners and flags; by default either button
 * cancels, the dialog is cancelable and both buttons show. build passes these values to the
 * private constructor. initViews fills the views and falls back to string resources for an empty
 * title or button text. onClick cancels first when the matching flag is set, then calls the
 * listener if one was given.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.AppUtil;

public class PromptDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private CharSequence content;
    private String leftText;
    private String rightText;
    private LeftClickListener leftListener;
    private RightClickListener rightListener;
    /**
     * When true, the matching button cancels the dialog before its listener runs.
     */
    private boolean cancelOnLeft;
    private boolean cancelOnRight;
    /**
     * Passed to setCancelable in initViews, which controls whether the back key can cancel the
     * dialog.
     */
    private boolean cancelable;
    /**
     * Hides both the left button and the view with id empty_view.
     */
    private boolean hideLeft;

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View emptyView;


    /**
     * Private, so instances come only from Builder.build.
     */
    private PromptDialog(@NonNull Context context, String title, CharSequence content, String leftText,
                         String rightText, LeftClickListener leftListener, RightClickListener rightListener,
                         boolean cancelOnLeft, boolean cancelOnRight, boolean cancelable, boolean hideLeft) {
        super(context, R.style.prompt_dialog);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.cancelOnLeft = cancelOnLeft;
        this.cancelOnRight = cancelOnRight;
        this.cancelable = cancelable;
        this.hideLeft = hideLeft;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_prompt_dialog_title);
        contentView = (TextView) findView(R.id.tv_prompt_dialog_content);
        leftButton = (TextView) findView(R.id.btn_left);
        rightButton = (TextView) findView(R.id.btn_right);
        emptyView = findView(R.id.empty_view);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // A null or empty title falls back to the dialog_title resource, and the button texts
        // below follow the same rule.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.dialog_title);
        } else {
            titleView.setText(title);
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

        // Content shorter than 15 characters is centered; longer content keeps the layout's
        // gravity. Example: a 10-character text is centered and a 15-character one is not. Null
        // content takes the else branch and leaves the view empty.
        if (!TextUtils.isEmpty(content) && content.length() < 15) {
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setText(content);
        }

        leftButton.setVisibility(hideLeft ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(hideLeft ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prompt_dialog_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Cancelling runs before the listener, so a listener that opens another dialog or
                // closes its caller does so after this one has been cancelled.
                if (cancelOnLeft) {
                    cancel();
                }
                if (leftListener != null) {
                    leftListener.onLeftClick(v);
                }
                break;

            case R.id.btn_right:
                if (cancelOnRight) {
                    cancel();
                }
                if (rightListener != null) {
                    rightListener.onRightClick(v);
                }
                break;
            default:
                break;
        }
    }

    public interface LeftClickListener {
        void onLeftClick(View v);
    }

    public interface RightClickListener {
        void onRightClick(View v);
    }

    /**
     * Holds the settings until build. Each build call makes a new dialog from the current values,
     * so one builder can produce several dialogs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence content;
        private String leftText;
        private String rightText;
        private LeftClickListener leftListener;
        private RightClickListener rightListener;
        /**
         * Defaults: either button cancels the dialog, the back key can cancel it, and the left
         * button is shown.
         */
        private boolean cancelOnLeft = true;
        private boolean cancelOnRight = true;
        private boolean cancelable = true;
        private boolean hideLeft = false;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder(String title, CharSequence content, String leftText, String rightText,
                        LeftClickListener leftListener, RightClickListener rightListener,
                        boolean cancelOnLeft, boolean cancelOnRight, boolean cancelable, boolean hideLeft) {
            this.title = title;
            this.content = content;
            this.leftText = leftText;
            this.rightText = rightText;
            this.leftListener = leftListener;
            this.rightListener = rightListener;
            this.cancelOnLeft = cancelOnLeft;
            this.cancelOnRight = cancelOnRight;
            this.cancelable = cancelable;
            this.hideLeft = hideLeft;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved to a string at call time, so a later setTitle replaces it.
         */
        public Builder setTitleRes(int titleRes) {
            this.title = AppUtil.getString(titleRes);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentRes(int contentRes) {
            this.content = AppUtil.getString(contentRes);
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setLeftTextRes(int leftTextRes) {
            this.leftText = AppUtil.getString(leftTextRes);
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightTextRes(int rightTextRes) {
            this.rightText = AppUtil.getString(rightTextRes);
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

        public Builder setCancelOnLeft(boolean cancelOnLeft) {
            this.cancelOnLeft = cancelOnLeft;
            return this;
        }

        public Builder setCancelOnRight(boolean cancelOnRight) {
            this.cancelOnRight = cancelOnRight;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHideLeft(boolean hideLeft) {
            this.hideLeft = hideLeft;
            return this;
        }

        public PromptDialog build() {
            return new PromptDialog(context, title, content, leftText, rightText, leftListener,
                    rightListener, cancelOnLeft, cancelOnRight, cancelable, hideLeft);
        }


        /**
         * Replaces the content with this string and strikes through characters 52 to 55 and 74 to
         * 77. The string needs at least 78 characters or setSpan throws. Any content set earlier
         * is discarded, and a later setContent call overrides this one.
         */
        public void applyStrikethrough(String string) {
            SpannableString spannableString = new SpannableString(string);

            spannableString.setSpan(new StrikethroughSpan(), 52, 56, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StrikethroughSpan(), 74, 78, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            content = spannableString;
        }
    }
}
