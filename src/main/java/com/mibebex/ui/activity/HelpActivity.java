/*
 * Shows a help page in a WebView with an unsubscribe button below it, and drives the page state
 * the base class displays: LOADING, then SUCCESS or ERROR depending on network availability and on
 * how the page load ends. The stored user token decides the login case, since an empty token makes
 * an unsubscribe tap show only a not-logged-in prompt. Otherwise a UserStateRequest runs with the
 * token, and when it completes, the session's user, VIP and permanent-order state pick the dialog
 * that follows; one path opens UnsubscribeActivity. The progress dialog also marks a request in
 * flight, and onDestroy disposes the last request.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class HelpActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * Hidden until onPageFinished reveals it; its selected state is set once, in initWebView, from
     * the session user and the token.
     */
    private TextView unsubscribeView;
    private WebView webView;


    /**
     * Read from SpUtil with "" as the default, so a missing token is the empty string; it is null
     * until loadData or initView reads it, and TextUtils.isEmpty treats null and empty alike.
     */
    private String userToken;
    /**
     * Only the most recent request is held, so onDestroy can dispose just that one.
     */
    private UserStateRequest unsubscribeTask;
    /**
     * Built in createContentView; onClick checks whether it is showing to refuse a second request
     * while one is running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void loadData() {
        onPageChanged(PageContainer.PageState.LOADING);
        if (NetworkUtil.isNetworkAvailable()) {
            // The token is read again on every load, so a retry picks up a token stored after the
            // screen opened.
            userToken = SpUtil.getUserToken("");
            onPageChanged(PageContainer.PageState.SUCCESS);
        } else {
            onPageChanged(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected void initView() {
        leftButton.setOnClickListener(this);
        titleText.setText(R.string.setting_help);
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.btn_back);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.color.mine_tab_color);
        // Same check as loadData, so the page state and token are settled as soon as the view is
        // set up, before any retry.
        if (NetworkUtil.isNetworkAvailable()) {
            userToken = SpUtil.getUserToken("");
            onPageChanged(PageContainer.PageState.SUCCESS);
        } else {
            onPageChanged(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected View createContentView() {
        onPageChanged(PageContainer.PageState.LOADING);
        View view = AppUtil.inflateView(R.layout.help_act);
        unsubscribeView=(TextView) findChildView(view,R.id.tv_unsubscribe);
        webView=(WebView)findChildView(view,R.id.webview);

        unsubscribeView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        initWebView();

        // Must exist before any click reaches onClick, which calls isShowing on it without a null
        // check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtil.getString(R.string.loading_data));
        return view;
    }

    private void initWebView() {
        // JavaScript is enabled and zoom is allowed, and the wide viewport with overview mode fits
        // the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A finished load marks the page successful and only then shows the unsubscribe
                // button, so the button stays hidden until the first load completes.
                onPageChanged(PageContainer.PageState.SUCCESS);
                unsubscribeView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView webView,WebResourceRequest request,WebResourceError error) {
                super.onReceivedError(webView,request,error);
                onPageChanged(PageContainer.PageState.ERROR);
            }
        });
        // The page load starts here, when the content view is built, and not in loadData, so a
        // retry through loadData only re-checks the network and the token.
        webView.loadUrl("http://m.help-page.example/m/helps.html");

        // When the session has no user this block is skipped entirely, and the button's selected
        // state is left untouched.
        final UserEntity user = SessionManager.getInstance().getUserEntity(true);
        if (user != null) {
            LogUtil.error("user.getOrderendtime()=" +user.getOrderendtime());
            // The button is selected when an order end time exists (greater than 0) or no token is
            // known. For example, an end time of 0 with a stored token leaves it unselected.
            if (user.getOrderendtime() > 0L || TextUtils.isEmpty(userToken)) {
                unsubscribeView.setSelected(true);
            } else {
                unsubscribeView.setSelected(false);
            }
        }



    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }


    @Override
    public void onClick(View v) {



        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_unsubscribe:
                    // While the progress dialog shows, a request is in flight, so further taps do
                    // nothing until onError or onComplete cancels it.
                    if (!progressDialog.isShowing()) {
                        // With no token no request is made; the prompt hides its left button, so
                        // it offers a single action.
                        if (TextUtils.isEmpty(userToken)) {
                            PromptDialog.Builder builder = new PromptDialog.Builder(this);
                            builder.setHideLeft(true);
                            builder.setContentRes(R.string.unsubscribe_no_login);
                            builder.build().show();
                        } else {
                            requestUnsubscribe();
                        }
                    }
                break;
        }
    }

    private void requestUnsubscribe() {
        // Shown before the request starts. Both onError and onComplete cancel it, which makes the
        // button respond again through the isShowing check in onClick.
        progressDialog.show();
        // Each tap with a token replaces this field, and onDestroy disposes only the latest
        // request.
        unsubscribeTask = new UserStateRequest();
        unsubscribeTask.execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // A failure ends with a toast only; no dialog follows.
                progressDialog.cancel();
                AppUtil.showToast(R.string.load_data_error);
            }

            @Override
            public void onComplete() {
                progressDialog.cancel();
                // After the request the session is checked in order: no user, then not VIP, then
                // permanent order, then any other VIP. Each case shows its own dialog.
                if (SessionManager.getInstance().getUserEntity(false) == null) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(HelpActivity.this);
                    builder.setHideLeft(true);
                    builder.setContentRes(R.string.unsubscribe_no_login);
                    builder.setHideLeft(true);
                    builder.build().show();
                } else {
                    if (!SessionManager.getInstance().isVip()) {
                        PromptDialog.Builder builder = new PromptDialog.Builder(HelpActivity.this);
                        builder.setHideLeft(true);
                        builder.setHideLeft(true);
                        builder.setContentRes(R.string.unsubscribe_no_vip);
                        builder.build().show();
                    } else {
                        // Only a permanent order gets the two-button ask dialog, and this branch
                        // alone can lead to UnsubscribeActivity.
                        if (SessionManager.getInstance().isPermanentOrder()) {
                            PromptDialog.Builder builder = new PromptDialog.Builder(HelpActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setLeftListener(new PromptDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick(View v) {
                                    LogReporter.getInstance().reportEvent("click_cancel_unsubscribe_button");
                                }
                            });
                            builder.setContentRes(R.string.unsubscribe_ask_content);
                            builder.setLeftListener(new PromptDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick(View v) {
                                    LogReporter.getInstance().reportEvent("click_confirm_unsubscribe_button");
                                    Intent intent = new Intent(HelpActivity.this, UnsubscribeActivity.class);
                                    // The user token is passed under the extra key "type".
                                    intent.putExtra("type", userToken);
                                    startActivity(intent);
                                }
                            });
                            builder.setLeftTextRes(R.string.unsubscribe_ask_left_text);
                            builder.setRightTextRes(R.string.unsubscribe_ask_right_text);
                            builder.build().show();
                        } else {
                            PromptDialog.Builder builder = new PromptDialog.Builder(HelpActivity.this);
                            builder.setHideLeft(true);
                            builder.setHideLeft(true);
                            // Other VIP users see their order end time, formatted by the session
                            // and inserted into the unsubscribe_no string.
                            builder.setContent((CharSequence) AppUtil.getStringWithArg(R.string.unsubscribe_no, SessionManager.getInstance().getOrderEndTimeString()));
                            builder.build().show();
                        }
                    }
                }
            }
        }, UserStateRequest.UserStateParams.create(userToken, 0, WebJsAPI.getInstance(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a request was made with a token; only the latest request is disposed.
        if (unsubscribeTask != null) {
            unsubscribeTask.dispose();
        }
    }
}
