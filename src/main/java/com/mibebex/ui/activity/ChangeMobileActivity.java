/*
 * Shows a login header view and a non-VIP content view inside its own layout, and listens on
 * EventBus for OpenResult events. A type-2 event with action 0 shows a progress dialog and starts
 * OpenBizActivity. A later type-2 event with action 1 closes that dialog and this screen. The
 * subscriber is registered after the base onCreate and unregistered in onDestroy, so events are
 * only received while the activity exists.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.mibebex.R;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.model.OpenResult;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeMobileActivity extends BaseLoadDataActivity {
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenResult openResult) {
        LogUtil.error("ChangeMobileActivity onOpenEvent==" + openResult);
        // Only type 2 is handled; every other type is logged and ignored.
        if (openResult.getType() == 2) {
            switch (openResult.getAction()) {
                case 0:
                    // A new dialog is created for each action-0 event and kept in pd for the
                    // action-1 branch.
                    pd = new ProgressDialog(this);
                    pd.setMessage(AppUtil.getString2(R.string.loading_data));
                    pd.show();
                    OpenBizActivity.start(this, openResult.getData(), openResult.getAction(), openResult.getType());
                    break;
                case 1:
                    // This branch expects an earlier action-0 event in this instance to have set
                    // pd. The screen finishes whatever getResult returns.
                    pd.cancel();
                    finish();
                    if (openResult.getResult() == 1) {
                        finish();
                    } else if (openResult.getResult() == 0) {

                    }
                    break;
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view still has
        // a window token.
        if (im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void initView() {
        leftButton.setImageResource(R.drawable.btn_back);
        leftButton.setVisibility(View.VISIBLE);
        // A non-empty "login" extra replaces the default change_tel title.
        String loginMobile = getIntent().getStringExtra("login");
        if (!TextUtils.isEmpty(loginMobile)) {
            titleText.setText(loginMobile);
        } else {
            titleText.setText(R.string.change_tel);
        }
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the focused view is still there when
                // hideKeyboard looks it up.
                finish();
                hideKeyboard();
            }
        });
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createContentView() {
        View mRootView = View.inflate(this, R.layout.activity_change_mobile, null);
        View headerView = View.inflate(this, R.layout.holder_login_view, null);
        View contentView = View.inflate(this, R.layout.holder_non_vip_content_view, null);
        FrameLayout headerLayout = findChildView(mRootView, R.id.fl_header);
        FrameLayout contentLayout = findChildView(mRootView, R.id.fl_content);
        headerLayout.addView(headerView);
        contentLayout.addView(contentView);
        // LoginHolder wraps the header view and is given setData(2); NonVIPContentHolder is built
        // on contentView and no reference is kept.
        LoginHolder loginHolder = new LoginHolder(headerView);
        new NonVIPContentHolder(contentView);
        loginHolder.setData(2);

        return mRootView;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }
}
