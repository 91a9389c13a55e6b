/*
 * Shows short toasts using the app context, in two ways. showToast and showToastRes reuse one
 * cached Toast, so a quick second call replaces the text instead of queuing another toast. The Now
 * variants build a fresh Toast on every call. That cached Toast is the singleton's only state.
 */
package com.mibebex.ringset;

import android.widget.Toast;

import com.mibebex.util.AppUtil;

public class ToastManager {

    private static ToastManager mInstance;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ToastManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Created by the first showToast or showToastRes call and reused for the rest of the
     * instance's lifetime.
     */
    private Toast mToast;

    //复用同一个Toast，再次调用时只更新文字
    public void showToast(String content) {
        if (mToast == null) {
            mToast = Toast.makeText(AppUtil.getContext(), content, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(content);
            // The duration is reset on every reuse so the toast always shows for the short length.
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void showToastRes(int content) {
        if (mToast == null) {
            mToast = Toast.makeText(AppUtil.getContext(), content, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    //每次新建一个Toast显示
    public void showToastNow(String content) {
        // A fresh toast each time, so consecutive calls queue up rather than replacing each other.
        Toast.makeText(AppUtil.getContext(), content, Toast.LENGTH_SHORT).show();
    }

    public void showToastResNow(int content) {
        Toast.makeText(AppUtil.getContext(), content, Toast.LENGTH_SHORT).show();
    }

}
