/*
 * Gives every app dialog the same setup. When the dialog is created, onCreate calls init. init
 * inflates the subclass layout from getLayoutId, caches the window and its layout parameters, runs
 * applyWindowLayout, and then lets the subclass bind its views in initViews. Subclasses may
 * override applyWindowLayout and use the protected window and layoutParams fields, but only after
 * init has run.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;

/**
 * 文件名称：BaseDialog.java
 * 内容摘要：自定义Dialog基类
 */
public abstract class BaseDialog extends AppCompatDialog {

    /**
     * Set only in init, so it is null while constructors run and subclasses must not touch it
     * there.
     */
    protected Window window;
    protected WindowManager.LayoutParams layoutParams;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the window exists by the time init reads it.
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        // The content view has to be set before initViews, because findView only finds views in
        // the inflated layout.
        setContentView(getLayoutId());
        window = getWindow();
        layoutParams = window.getAttributes();
        applyWindowLayout();
        initViews();
    }

    /**
     * 设置弹框布局
     */
    protected void applyWindowLayout() {
        window.setGravity(Gravity.CENTER);
        DisplayMetrics outMetrics = AppUtil.getDisplayMetrics2(ActivityStack.getInstance().getCurrentActivity());
        // The width is 85% of the current activity's screen width, truncated to an int. For a
        // 1080-pixel-wide screen that is 918 pixels.
        layoutParams.width = (int) (outMetrics.widthPixels * 0.85);
        window.setAttributes(layoutParams);
    }

    /**
     *  获取弹框布局
     */
    protected abstract int getLayoutId();

    /**
     * 查找控件
     */
    protected <T extends View> T findView(int id) {
        // This is an unchecked cast. The caller's target type decides T, so a mismatched id fails
        // with ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

}
