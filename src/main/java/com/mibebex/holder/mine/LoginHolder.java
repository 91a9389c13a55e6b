/*
 * Runs a phone-number and SMS-code form whose integer data picks the mode: 0 login, 1 open-service
 * popup, 2 change number, 3 unsubscribe, matching the page labels used in event logs. While the
 * user types, text watchers and focus changes check the number with CarrierPrefs. The get-code
 * button validates the number, starts a 60-second lockout and requests a code. The confirm button
 * validates both fields; in unsubscribe mode it posts an OpenResult on EventBus, and in other
 * modes it submits both fields through CancelRequest and posts a result when that succeeds.
 * phoneNumber, phoneCheckResult and inputVcode are shared state that the validators and watchers
 * refresh and the network callbacks read.
 */
package com.mibebex.holder.mine;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.exception.ApiException;
import com.mibebex.holder.BaseHolder;
import com.mibebex.model.OpenResult;
import com.mibebex.remote.CancelRequest;
import com.mibebex.remote.VcodeRequest;
import com.mibebex.ringset.LogReporter;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginHolder extends BaseHolder<Integer> implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView phoneIcon;
    private EditText phoneInput;
    private FrameLayout phoneErrorLayout;
    private TextView phoneErrorText;
    private ImageView vcodeIcon;
    private EditText vcodeInput;
    private TextView vcodeButton;
    private ImageView vcodeLine;
    private FrameLayout vcodeErrorLayout;
    private TextView vcodeErrorText;
    private TextView confirmButton;
    private ImageView phoneLine;
    private CountDownTimer countDownTimer;
    private String phoneNumber;
    /**
     * Carrier type from CarrierPrefs for the last number checked. A value of -1 marks a number
     * that is refused, and 2 selects the token-cancel and WebView-ready branches.
     */
    private int phoneCheckResult;
    private static final long COUNTDOWN_MS = 60 * 1000L;
    private String serverVcode;
    private String inputVcode;

    public LoginHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        phoneIcon = (ImageView) findViewById(R.id.iv_phone_left);
        phoneInput = (EditText) findViewById(R.id.et_phone_input);
        phoneLine = (ImageView) findViewById(R.id.iv_phone_line);
        phoneErrorLayout = (FrameLayout) findViewById(R.id.fl_phone_error);
        phoneErrorText = (TextView) findViewById(R.id.tv_phone_error_prompt);
        vcodeIcon = (ImageView) findViewById(R.id.iv_textvcode_left);
        vcodeInput = (EditText) findViewById(R.id.et_textvcode_input);
        vcodeButton = (TextView) findViewById(R.id.tv_get_text_vcode);
        vcodeLine = (ImageView) findViewById(R.id.iv_textvcode_line);
        vcodeErrorLayout = (FrameLayout) findViewById(R.id.fl_text_code_error);
        vcodeErrorText = (TextView) findViewById(R.id.tv_textvcode_error_prompt);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        // Confirm starts unselected and disabled; VcodeTextWatcher enables it once at least four
        // code characters are typed.
        confirmButton.setSelected(false);
        vcodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(this);
        vcodeInput.setOnFocusChangeListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher());
        vcodeInput.addTextChangedListener(new VcodeTextWatcher());
        confirmButton.setEnabled(false);
    }

    /**
     * Fills the phone field and puts the cursor after the last character. s must be non-null
     * because its length is read.
     */
    public void setPhoneText(String s) {
        phoneInput.setText(s);
        phoneInput.setSelection(s.length());
    }

    @Override
    protected void updateViews() {
        // These comparisons unbox data, so it must be set before binding. In unsubscribe mode (3)
        // the number is fixed and the field is disabled.
        phoneInput.setEnabled(data != 3);
        if (data == 0) {
            // Only login mode changes the confirm button's label; the other modes keep the label
            // from the layout.
            confirmButton.setText(R.string.mine_confirm_btn_text);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVcodeInput() {
        return inputVcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // && short-circuits, so the code field is checked, and its error shown, only after
                // the number passes.
                if (validatePhone() && validateVcode()) {
                    AppUtil.hideSoftInput(getContext2());
                    // Unsubscribe mode makes no server call here. It posts status 4 with the phone
                    // for an EventBus subscriber to act on, then logs the click.
                    if (data == 3) {
                        OpenResult openResult = new OpenResult();
                        openResult.setPhone(getPhoneNumber());
                        openResult.setType(data);
                        openResult.setStatus(4);
                        EventBus.getDefault().post(openResult);
                        LogReporter.getInstance().reportEventWithLabel("click_unsubscribe_button",
                                getPageName());
                    } else {
                        submitVcode();
                    }
                }
                break;
            case R.id.tv_get_text_vcode:
                if (validatePhone()) {
                    // In change-number mode (2), a carrier-type-2 number first has its current
                    // token cancelled through WebJsAPI before a new code is requested.
                    if (data == 2 && phoneCheckResult == 2) {
                        WebJsAPI.getInstance((Context) null).cancelCurrentToken();
                    }
                    // Focus moves to the code field before sending. If the field did not have
                    // focus yet, this also fires onFocusChange, which runs validatePhone again.
                    vcodeInput.requestFocus();
                    sendVcode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the typed code into inputVcode and accepts 4 to 6 characters: an empty field shows the
     * input hint, "123" or "1234567" shows the format error, and "12345" passes. On failure the
     * code field gets focus.
     */
    private boolean validateVcode() {
        boolean validate = true;
        inputVcode = vcodeInput.getText().toString();
        if (TextUtils.isEmpty(inputVcode)) {
            vcodeErrorLayout.setVisibility(View.VISIBLE);
            vcodeInput.requestFocus();
            vcodeErrorText.setText(R.string.hint_input_textcode);
            validate = false;
        } else if (inputVcode.length() < 4 || inputVcode.length() > 6) {
            vcodeErrorLayout.setVisibility(View.VISIBLE);
            vcodeInput.requestFocus();
            vcodeErrorText.setText(R.string.input_text_code_error);
            validate = false;
        }
        return validate;
    }

    //发送验证码
    private void sendVcode() {
        // The lockout starts before the request, so the button stays disabled for the full 60
        // seconds even if sending fails.
        startCountDown();
        LogReporter.getInstance().reportEventWithLabel("doSendCheckcode.before",
                getPageName());
        // The code type sent with the number is 2 in unsubscribe mode and 6 in every other mode.
        // phoneNumber is the value validatePhone just read.
        new VcodeRequest().request(new DisposableObserver<VcodeEntity>() {
            @Override
            public void onNext(VcodeEntity vcodeEntity) {
                handleVcodeResult(vcodeEntity);
            }

            // Keeps the returned code in serverVcode and saves the returned province under the
            // t_pro preference key.
            private void handleVcodeResult(VcodeEntity vcodeEntity) {
                serverVcode = vcodeEntity.getVcode();
                LogUtil.error("fromNetVcode received");
                SpUtil.put("t_pro", vcodeEntity.getProvince());
            }

            @Override
            public void onError(Throwable e) {
                // A failed send only shows a toast and logs get_vcode_fail; the countdown that
                // already started keeps running.
                AppUtil.showToast(R.string.get_vcode_error);
                LogReporter.getInstance().reportEventWithLabel("get_vcode_fail",
                        getPageName());
            }

            @Override
            public void onComplete() {
                LogReporter.getInstance().reportEventWithLabel("doSendCheckcode",
                        getPageName());
            }
        }, VcodeRequest.VcodeParams.of(phoneNumber, data == 3 ? 2 : 6));
    }

    @NonNull
    private String getPageName() {
        // Maps the mode to the page label added to every LogReporter event; a mode outside 0 to 3
        // gives an empty label.
        return data == 2 ? "更换号码页"
                : data == 3 ? "退订页"
                : data == 0 ? "登录页"
                : data == 1 ? "开业务弹窗" : "";
    }

    // 计时期间“获取验证码”按钮不可点击
    private void startCountDown() {
        // A running timer is first finished by hand, which re-enables and relabels the button. It
        // is then cancelled so its later ticks cannot overwrite the new countdown's text.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }

        vcodeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1 * 1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds come from integer division: with 45,300 ms left the button reads
                // -45s.
                vcodeButton.setText("-" + l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the button when the minute ends, or when startCountDown replaces this
                // timer.
                vcodeButton.setEnabled(true);
                vcodeButton.setText(R.string.get_msg_vcode);
            }
        };
        countDownTimer.start();
    }

    private boolean validatePhone() {
        boolean validate = true;
        // The number is classified and stored under the Phone preference key before any check, so
        // even an empty or refused number is saved.
        phoneNumber = phoneInput.getText().toString();
        phoneCheckResult = CarrierPrefs.getInstance().getCarrierType(phoneNumber);
        SpUtil.put("Phone", phoneNumber);

        // A blank entry, such as three spaces, shows the input hint, and a non-blank number that
        // CarrierPrefs rates -1 shows the format error. Either failure gives focus to the phone
        // field.
        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            phoneInput.requestFocus();
            phoneErrorText.setText(R.string.hint_input_phone);
            phoneErrorLayout.setVisibility(View.VISIBLE);
            validate = false;
        } else if (phoneCheckResult == -1) {
            phoneInput.requestFocus();
            phoneErrorText.setText(R.string.input_phone_error);
            phoneErrorLayout.setVisibility(View.VISIBLE);
            validate = false;
        }
        return validate;
    }

    /**
     * Public entry point that reads both fields again instead of using the values the validators
     * cached, then submits number and code with CancelRequest.
     */
    public void submitVcode() {
        inputVcode = vcodeInput.getText().toString();
        phoneNumber = phoneInput.getText().toString();
        new CancelRequest().request(new DisposableObserver<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                handleResponse(responseEntity);
            }

            private void handleResponse(ResponseEntity responseEntity) {
                int code = responseEntity.getCode();
                // Code 1 means the code was accepted; any other code shows the code error both
                // inline and as a toast.
                if (responseEntity.getCode() == 1) {
                    if (phoneCheckResult == 2) {
                        // 必须要网页初始化完成才能发送此事件
                        if (WebJsAPI.getInstance((Context) null).isWebViewReady()) {
                            // For carrier type 2, nothing is posted when the WebView is not ready.
                            // Status 0 marks a successful opening.
                            OpenResult openResult = new OpenResult();
                            openResult.setPhone(getPhoneNumber());
                            openResult.setType(data);
                            openResult.setStatus(0);
                            EventBus.getDefault().post(openResult);
                            LogReporter.getInstance().reportEventWithLabel("doOpenServe", getPageName());
                        }
                    } else {
                        // 其余情况直接开业务
                        OpenResult openResult = new OpenResult();
                        openResult.setPhone(getPhoneNumber());
                        openResult.setType(data);
                        openResult.setStatus(0);
                        EventBus.getDefault().post(openResult);
                        LogReporter.getInstance().reportEventWithLabel("doOpenServe", getPageName());
                    }
                } else {
                    AppUtil.showToast("验证码错误");
                    LogReporter.getInstance().reportEventWithLabel("input_vcode_error",
                            getPageName());
                    vcodeErrorLayout.setVisibility(View.VISIBLE);
                    vcodeInput.requestFocus();
                    vcodeErrorText.setText(R.string.input_text_code_error);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("submitVcode request failed: " + e);
                // A refused code arrives here as an ApiException; other errors are network ones.
                AppUtil.showToast(e instanceof ApiException ? "验证码错误" : "网络异常，请稍后重试");
            }

            @Override
            public void onComplete() {
            }
        }, CancelRequest.create(phoneNumber, inputVcode));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on the code field, gained or lost, checks the number again. That check
        // can show the phone error and pull focus back to the phone field.
        switch (v.getId()) {
            case R.id.et_textvcode_input:
                validatePhone();
                break;
            default:
                break;
        }
    }


    class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The carrier check runs only at exactly 11 characters. Lengths 1 to 10, or over 11,
            // leave the error state as it was, and clearing the field hides it.
            if (s.length() == 11) {
                String phone = s.toString();
                phoneNumber = phone;
                phoneCheckResult = CarrierPrefs.getInstance().getCarrierType(phone);
                if (phoneCheckResult == -1) {
                    phoneErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    phoneErrorLayout.setVisibility(View.GONE);
                }
            }
            if (s.length() == 0) {
                phoneErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class VcodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A change to the code field while it lacks focus, such as a setText call, first
            // checks the number again.
            if (!vcodeInput.hasFocus()) {
                validatePhone();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (confirmButton != null) {
                // Enabling depends on length alone: 3 characters keep confirm disabled and 4
                // enable it. The 4-to-6 rule is enforced later by validateVcode.
                confirmButton.setEnabled(s.length() >= 4);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
