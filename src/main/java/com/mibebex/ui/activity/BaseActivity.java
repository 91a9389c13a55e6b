/*
 * Base for the app's activities. Each instance is pushed onto ActivityStack on create and removed
 * on destroy. Page timing is reported to MobclickAgent around resume and pause, and the shared
 * PlayerManager is released whenever any screen stops. Subclasses hook in through init() and use
 * the generic view lookups.
 */
package com.mibebex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mibebex.player.PlayerManager;
import com.mibebex.util.ActivityStack;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类
 */
public class BaseActivity extends AppCompatActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The push happens before super.onCreate, so the stack already holds this activity while
        // the framework and init() set it up.
        ActivityStack.getInstance().push(this);
        super.onCreate(savedInstanceState);
        // init() runs after super.onCreate but before any subclass code that follows its own
        // super.onCreate call.
        init();
    }

    /**
     * 全局初始化方法
     * 供其他类重写
     */
    protected void init() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs for every stop, including when this app opens another of its own screens.
        PlayerManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name is the page name, so onPageStart here and onPageEnd in onPause use
        // the same string.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findChildView(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    protected <T extends View> T findView(View parent, int id) {
        return findChildView(parent, id);
    }

    protected <T extends View> T findChildView(int id) {
        return findView(id);
    }
}
