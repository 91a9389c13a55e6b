/*
 * Shows a full-screen dialog that opens a service for a phone number. When the preset phone gives
 * operator type -1, the user types a phone and an SMS code; otherwise the inputs are hidden and a
 * prompt shows the preset phone. The code button starts a 60-second countdown and calls
 * VcodeRequest. The confirm button shows a progress dialog and sends CancelRequest, and a code-1
 * response starts OpenBizActivity. OpenResult events arrive on EventBus between onCreate and
 * dismiss, and type 1 results with status 1 or 3 close the progress dialog and go to the
 * ResultListener.
 */
package com.mibebex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.model.OpenResult;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.exception.ApiException;
import com.mibebex.remote.CancelRequest;
import com.mibebex.remote.VcodeRequest;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通彩铃弹窗
 */
public class OpenDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Length of the lockout on the code button. startCountDown ticks it down once per 1000 ms, so
     * the label runs through about 60 whole seconds.
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000;


    private ScrollView rootScroll;
    private ImageView closeButton;
    private EditText phoneInput;
    private EditText vcodeInput;
    private TextView getVcodeButton;
    private TextView confirmButton;
    private TextView openPrompt;
    private LinearLayout vcodeLayout;
    private TextView tipsText;


    private ProgressDialog progressDialog;
    /**
     * Phone to open for. The two-argument constructor presets it, a code request replaces it with
     * the input text, and submitOpen replaces it again for operate type 0. The operator type
     * checks and both requests read it.
     */
    private String phone;
    private String vcode;
    private String serverVcode;
    /**
     * Label attached to the retention prompt's report events.
     */
    private String source;


    /**
     * Optional; onOpenEvent checks it for null before forwarding a result.
     */
    private ResultListener resultListener;
    /**
     * Held so a new code request can stop the running countdown before starting another.
     */
    private CountDownTimer countDownTimer;


    public OpenDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    public OpenDialog(@NonNull Context context, String phone, String source) {
        super(context, R.style.open_dialog);
        this.phone = phone;
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in the dismiss listener, so onOpenEvent only receives
        // events while the dialog is open, and the bus drops its reference to the dialog once it
        // closes.
        EventBus.getDefault().register(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(OpenDialog.this);
            }
        });
    }

    @Override
    protected void initViews() {
        rootScroll = (ScrollView) findView(R.id.sl_root);
        closeButton = (ImageView) findView(R.id.iv_close);
        phoneInput = (EditText) findView(R.id.et_phone);
        vcodeInput = (EditText) findView(R.id.et_vcode);
        getVcodeButton = (TextView) findView(R.id.tv_get_vcode);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        openPrompt = (TextView) findView(R.id.tv_open_prompt);
        vcodeLayout = (LinearLayout) findView(R.id.ll_input_vcode);
        tipsText = (TextView) findView(R.id.tv_open_tips);

        confirmButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Runs on every layout pass. The root view height minus r.bottom is the height the soft
        // keyboard covers, and only a change above 200 px is treated as a keyboard and scrolls the
        // tips text up by that amount plus 20 px of margin.
        phoneInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > 200) {
                    rootScroll.smoothScrollTo(0, (int) (keypadHeight - tipsText.getY() + 20));
                }
                LogUtil.errorWithTag("Keyboard Size", "Size: " + keypadHeight + " screenHeight=" + screenHeight+" r.bottom="+r.bottom);
            }
        });
        tipsText.setText(Html.fromHtml("温馨提示：<br/>•  VIP会员，参考资费<font color='red'>6元/月</font>，以本地运营商资费为准。会员不会重复开通。<br/>• 设置彩铃需开通彩铃功能，参考资费<font color='red'>5元/月</font>（详询当地运营商），已开通的不会重复开通。"));
        // The -1 check that the click handlers use to reject a number also decides the layout. A
        // preset phone that fails it shows the phone and code inputs; any other operator type
        // hides them and shows the formatted prompt instead.
        if (CarrierPrefs.getInstance().getOperatorType(phone) == -1) {
            phoneInput.setVisibility(View.VISIBLE);
            vcodeLayout.setVisibility(View.VISIBLE);
            openPrompt.setVisibility(View.GONE);
        } else {
            phoneInput.setVisibility(View.GONE);
            vcodeLayout.setVisibility(View.GONE);


            openPrompt.setVisibility(View.VISIBLE);
            String str = AppUtil.getStringWithArg(R.string.open_dialog_prompt, phone);
            SpannableString spannable = new SpannableString(str);
            // Both spans cover indices 3 to 13, eleven characters, of the formatted prompt.
            // setSpan needs the text to be at least 14 characters long, and the styled part
            // matches the phone only when the resource places it at index 3.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 3, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(AppUtil.getColor(R.color.open_dialog_prompt_text_phone_color)), 3, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            openPrompt.setText(spannable);
        }
    }

    @Override
    protected void applyWindowLayout() {
        // The window fills the screen, centers its content and dims the background to 0.8.
        // Adjust-pan shifts the window instead of resizing it when the keyboard opens, and the
        // layout listener in initViews scrolls on top of that.
        window.setGravity(Gravity.CENTER);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.open_dialog;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when the inputs are shown and becomes 2 when the phone is preset. It decides
        // whether a code is required here, and submitOpen passes it on to OpenBizActivity.
        int operateType = 0;
        switch (v.getId()) {
            case R.id.tv_get_vcode:
                // The typed phone is stored before validation, so even a rejected number replaces
                // the preset one.
                phone = phoneInput.getText().toString();
                if (CarrierPrefs.getInstance().getOperatorType(phone) == -1) {
                    AppUtil.showToast(R.string.input_phone_error);
                    return;
                }
                requestVcode();
                break;

            case R.id.tv_confirm:
                // Without a connection the tap does nothing and shows no message.
                if (NetworkUtil.isConnected()) {
                    // A hidden phone input means the preset phone passed the operator check in
                    // initViews, so no phone or code is asked for.
                    if (phoneInput.getVisibility() == View.GONE) {
                        operateType = 2;
                    } else if (CarrierPrefs.getInstance().getOperatorType(phoneInput.getText().toString()) == -1) {
                        AppUtil.showToast(R.string.input_phone_error);
                        return;
                    }

                    if (operateType == 0) {
                        vcode = vcodeInput.getText().toString();
                        if (TextUtils.isEmpty(vcode)) {
                            AppUtil.showToast(R.string.input_text_code_error);
                            LogReporter.getInstance().reportEventWithLabel("input_vcode_error", "开业务弹窗");
                            return;
                        }
                    }

                    // Operator type 2 needs the WebJsAPI web view to be ready; otherwise the tap
                    // returns before the progress dialog appears. submitOpen checks the same gate
                    // again before starting OpenBizActivity.
                    if (CarrierPrefs.getInstance().getOperatorType(phone) == 2) {
                        if (!WebJsAPI.getInstance(null).isWebViewReady()) {
                            return;
                        }
                    }
                    // The progress dialog is cancelled in onOpenEvent, for status 1 or 3 of a
                    // type 1 result, or when the request fails.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("数据加载中，请稍后……");
                    progressDialog.show();

                    submitOpen(operateType);
                }
                break;
            case R.id.iv_close:
                // The keyboard is hidden before the dialog is cancelled. Cancelling also fires the
                // dismiss listener that unregisters from EventBus.
                AppUtil.hideSoftInput(getContext());
                cancel();
                LogReporter.getInstance().reportEventWithLabel("click_close_open_dialog", "开业务弹窗");
                // Captured as final for the prompt's listeners, which run after this dialog has
                // closed.
                final String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
                // The retention prompt appears only for a user with a non-empty mobile who is not
                // VIP; otherwise closing ends here.
                if (!TextUtils.isEmpty(mobile) && !SessionManager.getInstance().isVip()) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                    builder.setContent("(抱大腿)升级会员即可免费专享彩铃及每月抽话费流量大奖哦~！确定不享受这些VIP特权吗？(快哭了)");
                    builder.setLeftText("残忍舍弃");
                    builder.setRightText("我要享受");
                    builder.setLeftListener(new PromptDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            // The prompt has already cancelled itself before this listener runs,
                            // as its builder keeps the default cancel-on-left.
                            LogReporter.getInstance().reportEventWithLabel("click_continueSubscribe", source);
                            cancel();
                        }
                    });
                    builder.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            // Posts a type 2 OpenResult for other subscribers, since onOpenEvent
                            // ignores non-type-1 results. For operator type 2 the post and report
                            // happen only when the web view is ready; otherwise the tap only
                            // closes the prompt.
                            if (CarrierPrefs.getInstance().getOperatorType(mobile) == 2) {
                                if (WebJsAPI.getInstance(null).isWebViewReady()) {
                                    OpenResult result = new OpenResult();
                                    result.setMobile(SessionManager.getInstance().getUserEntity(false).getMobile());
                                    result.setType(2);
                                    // This second setMobile overrides the one above, so the posted
                                    // mobile is the one captured when close was tapped.
                                    result.setMobile(mobile);
                                    EventBus.getDefault().post(result);
                                    LogReporter.getInstance().reportEventWithLabel("click_cancelSubscribe", source);
                                }
                            } else {
                                OpenResult result = new OpenResult();
                                result.setMobile(SessionManager.getInstance().getUserEntity(false).getMobile());
                                result.setType(2);
                                result.setMobile(mobile);
                                EventBus.getDefault().post(result);
                                LogReporter.getInstance().reportEventWithLabel("click_cancelSubscribe", source);
                            }
                        }
                    });
                    PromptDialog dialog = builder.build();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so it can close the progress dialog and call the listener
     * directly. Example: type 1 with status 3 cancels the progress dialog and reaches
     * resultListener, while type 1 with status 2, or any type 2 result, changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenResult result) {

        LogUtil.error("oopendialog nOpenEvent==" + result);
        if (result.getType() != 1) {
            return;
        }
        switch (result.getStatus()) {
            default:
                break;
            case 1:
            case 3:
                progressDialog.cancel();
                if (null != resultListener) {
                    resultListener.onResult(result);
                }
                break;
        }
    }

    private void requestVcode() {
        // The countdown starts before the request, so the button stays disabled for the full 60
        // seconds even when the request fails.
        startCountDown();
        LogReporter.getInstance().reportEventWithLabel("doSendCheckcode.before", "开业务弹窗");
        VcodeRequest request = new VcodeRequest();
        request.request(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleVcode((VcodeEntity) o);
            }

            @Override
            public void onError(Throwable e) {
                LogReporter.getInstance().reportEventWithLabel("get_vcode_fail", "开业务弹窗");
                AppUtil.showToast(R.string.get_vcode_error);
            }

            @Override
            public void onComplete() {
                LogReporter.getInstance().reportEventWithLabel("doSendCheckcode", "开业务弹窗");
            }

            // Keeps the code the server returned and stores the response's province under the
            // preference key t_pro.
            public void handleVcode(VcodeEntity result) {
                serverVcode = result.getVcode();
                SpUtil.put("t_pro", result.getProvince());
            }
        }, VcodeRequest.VcodeParams.of(phone, 6));
    }

    /**
     * Sends CancelRequest with the current phone and code. The operate type only decides whether
     * the inputs are re-read, and it is forwarded to OpenBizActivity.
     */
    private void submitOpen(final int operateType) {
        // Phone and code are re-read from the inputs at submit time when they are shown; in the
        // hidden-input path (operate type 2) the preset phone of the constructor is kept.
        if (operateType == 0) {
            phone = phoneInput.getText().toString();
            vcode = vcodeInput.getText().toString();
        }
        CancelRequest request = new CancelRequest();
        request.request(new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseEntity) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request closes the progress dialog before the toast. The null check
                // covers the case where the dialog was never created.
                if (null != progressDialog) {
                    progressDialog.cancel();
                }
                // A refused code arrives as an ApiException with the server's message.
                Toast.makeText(getContext(), e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())
                        ? e.getMessage() : "开通失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }

            public void handleResponse(ResponseEntity entity) {
                // Only code 1 continues to OpenBizActivity. Any other code ends silently.
                if (entity.getCode() == 1) {
                    if (CarrierPrefs.getInstance().getOperatorType(phone) == 2) {
                        if (WebJsAPI.getInstance(null).isWebViewReady()) {
                            LogReporter.getInstance().reportEventWithLabel("doOpenServe", "开业务弹窗");
                            // The last argument is fixed at 1; the phone and operate type come
                            // from this dialog.
                            OpenBizActivity.start(getContext(), phone, operateType, 1);
                        }
                    } else {
                        LogReporter.getInstance().reportEventWithLabel("doOpenServe", "开业务弹窗");
                        OpenBizActivity.start(getContext(), phone, operateType, 1);
                    }
                }
            }
        }, CancelRequest.create(phone, vcode));
    }

    /**
     * onOpenEvent calls this listener on the main thread for type 1 results with status 1 or 3.
     * Setting it again replaces the previous one.
     */
    public void setOnReciveResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public interface ResultListener {
        void onResult(OpenResult result);
    }

    /**
     * A restart while a countdown runs first calls that timer's onFinish to reset the button, then
     * cancels it, so two timers never update the label at once. The new run disables the button
     * and shows the remaining seconds; for example, 45,300 ms left shows -45s, since the division
     * truncates.
     */
    private void startCountDown() {
        if (null != countDownTimer) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        getVcodeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVcodeButton.setText("-" + (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its label when the 60 seconds end or when a
                // newer countdown replaces this one.
                getVcodeButton.setEnabled(true);
                getVcodeButton.setText(R.string.get_msg_vcode);
            }
        };
        countDownTimer.start();
    }
}
