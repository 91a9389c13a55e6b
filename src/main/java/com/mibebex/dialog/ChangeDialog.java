/*
 * Bottom-anchored dialog built on BaseDialog that shows three text options from its layout.
 * initViews routes clicks on all three options to onClick, and onClick acts on the cancel id by
 * cancelling the dialog.
 */
package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;

/**
 * 文件名称：ChangeDialog.java
 * 内容摘要：更换头像弹框
 */
public class ChangeDialog extends BaseDialog implements View.OnClickListener {

    private TextView photoView;
    private TextView takeView;
    //取消
    private TextView cancelView;

    /**
     * Static, so a single value is shared by every instance and outlives each dialog.
     */
    public static String tag = "";
    private Activity activity;
    public ChangeDialog(@NonNull Context context, Activity activity) {
        super(context, R.style.open_dialog);
        this.activity = activity;
    }

    @Override
    protected void applyWindowLayout() {
        // The base call first sets centred gravity and 85% width. This override then replaces both
        // with bottom gravity and 95% width, which is 1026 pixels on a 1080-pixel-wide screen, and
        // writes the attributes again.
        super.applyWindowLayout();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics outMetrics = AppUtil.getDisplayMetrics2(ActivityStack.getInstance().getCurrentActivity());
        layoutParams.width = (int) (outMetrics.widthPixels * 0.95);
        window.setAttributes(layoutParams);
    }

    @Override
    protected void initViews() {
        photoView = findView(R.id.tv_photo);
        takeView = findView(R.id.tv_take);
        cancelView = findView(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        takeView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
        }
    }

}
