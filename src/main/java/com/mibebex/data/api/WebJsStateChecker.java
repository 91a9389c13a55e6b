/*
 * Waits for the WebJsAPI singleton to finish initialising or loading, then calls a subclass's
 * onReady hook, or onFailed when it gives up. checkInitState reads the init state once. It either
 * calls onReady at once, or shows a progress dialog and subscribes a WebJsInitObserver whose
 * result leads to onReady or a retry prompt from showReInitDialog. checkLoadState resubscribes to
 * the load state after each completion until loading ends or a round limit is passed. The fields
 * carry state between these callbacks.
 */
package com.mibebex.data.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mibebex.R;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

public abstract class WebJsStateChecker {
    /**
     * Created on the first loading round in checkLoadState and reused on later rounds.
     */
    ProgressDialog loadingDialog;
    /**
     * Counts checkLoadState calls in the current wait. It is reset to 0 on success, on error and
     * on giving up.
     */
    int loadCheckCount;
    /**
     * Reset at the start of each checkInitState. Set true whenever that call's progress dialog is
     * dismissed.
     */
    boolean initCancelled;

    protected abstract void onReady();

    protected abstract void onFailed();

    /**
     * 等待js初始化完毕，回调{@link #onReady()}方法。
     *
     * @param isReInit  初始化出错后重试时，true：先进行WebViewJavascriptBridge的重新初始化再订阅结果；false：直接重新订阅初始化结果。
     *
     */
    public void checkInitState(final Context context, final boolean isReInit) {
        LogUtil.error("====>checkInitState ");

        initCancelled = false;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.error("====>checkInitState onDismiss ");
                // Dialog.cancel() also fires dismiss, so this flag turns true when the code
                // cancels the dialog itself, not only when the user dismisses it.
                initCancelled = true;
            }
        });
        progressDialog.setMessage("\u6570\u636e\u6b63\u5728\u521d\u59cb\u5316\u2026\u2026");


        WebJsAPI instance = WebJsAPI.getInstance(null);
        final int webViewInitState = instance.getInitState();

        // 正在初始化或重新初始化的时候
        if (webViewInitState == -2 || webViewInitState == -33) {
            LogUtil.error("====>checkInitState webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING");

            progressDialog.show();

            // 订阅初始化结果，根据结果回调相应方法。
            instance.subscribeInitObserver(new WebJsInitObserver("checkInitState WEBVIEW_INIT_ING") {
                @Override
                public void onComplete() {
                    super.onComplete();

                    LogUtil.error("====>checkInitState onComplete webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING isCancle=" + initCancelled);
                    // 如果被取消了，就不用再响应了。
                    if (!initCancelled) {
                        progressDialog.cancel();
                        // 重新初始化成功，通知再次加载数据。
                        onReady();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (!initCancelled) {
                        LogUtil.error("====>checkInitState onErrors webViewInitState= WEBVIEW_INIT_ING|WEBVIEW_RE_INIT_ING");
                        // isReInit from the caller decides whether the retry prompt restarts
                        // initialisation or only resubscribes. This same observer is reused for
                        // the retry.
                        showReInitDialog(progressDialog, this, isReInit, context);
                    }
                }
            });
            return;
        }

        // 初始化失败
        if (webViewInitState == -5) {

            // Here the retry prompt appears right away. This prompt and any later one only
            // resubscribe, and this observer does not consult initCancelled.
            LogUtil.error("====>checkInitState webViewInitState= WEBVIEW_INIT_FAIL");

            progressDialog.show();

            showReInitDialog(progressDialog, new WebJsInitObserver("checkInitState WEBVIEW_INIT_FAIL") {
                @Override
                public void onComplete() {
                    super.onComplete();
                    progressDialog.cancel();
                    // 重新初始化成功，通知再次加载数据。
                    onReady();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showReInitDialog(progressDialog, this, false, context);
                }
            }, false, context);
            return;
        }

        // Any other state, which the log line names as success, proceeds without a dialog.
        LogUtil.error("====>checkInitState webViewInitState=WEBVIEW_INIT_SUCCESS");

        onReady();
    }

    /**
     * 加载数据。<br>
     * 1. 若页面已加载完成，直接回调{@link #onReady()}方法。<br>
     * 2. 若页面正在加载，则等待加载完毕后再次检测（超过5次则放弃），放弃或出错则回调{@link #onFailed()}方法。<br>
     */
    public void checkLoadState(final Context context) {
        LogUtil.error("====>checkLoadState ");

        // Incremented before the state check, so the count includes the current round. While
        // loading continues, calls 1 to 5 resubscribe and call 6 reaches the limit, giving six
        // subscriptions before onFailed.
        loadCheckCount++;

        // 确定页面是否加载完成
        WebJsAPI WebJsAPI = com.mibebex.data.api.WebJsAPI.getInstance(null);
        final int webViewLoadState = WebJsAPI.getLoadState();
        // 页面正在加载
        if (webViewLoadState == -1) {

            // -1 is the state the log line names as loading; any other value counts as loaded.
            LogUtil.error("====>checkLoadState webViewLoadState= WEBVIEW_LOADING checkLoadStateCount+" + loadCheckCount);

            // The dialog is built once and reshown on later rounds, so repeated rounds do not
            // stack dialogs.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(AppUtil.getString(R.string.loading_data));

                loadingDialog.show();

            } else {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            WebJsAPI.subscribeLoadStateObserver(new WebJsLoadStateObserver() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // Each completion of the load-state stream starts a new round. Past the limit
                    // the counter is reset, so a later check starts fresh.
                    if (loadCheckCount <= 5) {
                        checkLoadState(context);
                    } else {
                        loadCheckCount = 0;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppUtil.showToast("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        onFailed();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // An error ends the wait at once, with no further rounds.
                    loadCheckCount = 0;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    onFailed();
                    AppUtil.showToast("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            });
            return;
        }

        // Loaded: closes any dialog left from earlier rounds and resets the count before calling
        // onReady.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        LogUtil.error("====>checkLoadState webViewLoadState webViewInitState=WEBVIEW_LOAD_COMPLETE");
        loadCheckCount = 0;

        // 页面加载完成，开始回调
        onReady();
    }

    /**
     * 初始化失败后进行重新初始化
     *
     * @param dialog       耗时对话框
     * @param initObserver 重新初始化结果订阅者
     */
    private void showReInitDialog(final ProgressDialog dialog,
                                  final WebJsInitObserver initObserver,
                                  final boolean isReInit,
                                  Context context) {

        LogUtil.error("====>showReInitDialog ");

        // The prompt is not cancelable, so the user must pick one of its two buttons.
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContentRes(R.string.re_init_prompt);
        builder.setRightListener(new PromptDialog.RightClickListener() {
            @Override
            public void onRightClick(View view) {

                // The right button retries. With isReInit it calls reInit before resubscribing the
                // same observer; otherwise it only resubscribes to the pending result.
                if (isReInit) {
                    WebJsAPI WebJsAPI = com.mibebex.data.api.WebJsAPI.getInstance(null);
                    WebJsAPI.reInit();
                    WebJsAPI.subscribeInitObserver(initObserver);
                } else {
                    // 直接重新订阅初始化结果
                    WebJsAPI.getInstance(null).subscribeInitObserver(initObserver);
                }
            }
        });
        builder.setLeftListener(new PromptDialog.LeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The left button gives up: it closes the progress dialog, which also sets
                // initCancelled, then calls onFailed.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                onFailed();
            }
        });
        builder.setCancelable(false);
        PromptDialog dialogReInit = builder.build();

        dialogReInit.show();
    }
}
