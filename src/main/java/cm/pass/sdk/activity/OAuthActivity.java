/*
 * Runs a login screen that takes a mobile number and a second input, and hands its result back
 * through AccountManager.deliverResult. A login tap first checks READ_PHONE_STATE. startLogin then
 * arms a 5-second timeout and, unless the number is already verified, runs IdVerifier before
 * submitLogin sends the login. Results from the verify, login and SMS callbacks, and from timers,
 * are routed into MessageHandler messages, which call back into the activity. The loginInProgress
 * flag lets late verify or login callbacks be ignored once the timeout, a failure or a cancel has
 * ended the attempt. Orientation changes rebuild the layout from the saved fields.
 */
package cm.pass.sdk.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.c.LoginResultBuilder;
import cm.pass.sdk.c.SmsCodeCallback;
import cm.pass.sdk.d.ActivityRegistry;
import cm.pass.sdk.f.LoginCallback;
import cm.pass.sdk.f.VerifyCallback;
import cm.pass.sdk.g.SessionTracker;
import cm.pass.sdk.utils.AccountManager;
import cm.pass.sdk.utils.CommonUtils;
import cm.pass.sdk.utils.DeviceInfo;
import cm.pass.sdk.utils.IdVerifier;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.NetworkUtil;
import cm.pass.sdk.utils.PermissionUtils;
import cm.pass.sdk.utils.ResUtils;
import cm.pass.sdk.widget.LoadingDialog;
import cm.pass.sdk.widget.LoadingImageVIew;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Login screen.
 */
public class OAuthActivity extends BaseActivity {

    protected static final String TAG = OAuthActivity.class.getSimpleName();

    /**
     * Message codes handled by MessageHandler.handleMessage; each maps to one activity method or
     * state change.
     */
    private static final int MESSAGE_AGAIN_GET_SMSCODE = 1;
    private static final int MESSAGE_COUNTTIME = 2;
    private static final int MESSAGE_CLEAN_EXCEPTION = 3;
    private static final int MESSAGE_REMIND_NETWORK_EEEOR = 4;
    private static final int MESSAGE_SMS_CONTACTS_AUTHCODE_FAILURE = 6;
    private static final int MESSAGE_SMS_LOGIN_SUCCESS = 7;
    private static final int MESSAGE_FINISH = 8;
    private static final int MESSAGE_REQUEST_TIMEOUT = 9;
    /**
     * Milliseconds before MESSAGE_REQUEST_TIMEOUT fires and ends a running login attempt.
     */
    private static final int TIMEOUT_REQUEST = 5000;

    private Context context;
    // AppID
    private String appId;
    // AppKey
    private String appKey;
    private String sessionId;
    // Error message shown to the user
    private String errorMessage;
    private Dialog loadingDialog;
    // Whether the number has already been verified
    private boolean accountVerified;
    // Seconds left before a new SMS code can be requested
    private int smsCountdown = 0;
    // Whether a login request is running
    private boolean loginInProgress = false;
    // Whether the SMS countdown is in progress
    private boolean smsCountingDown = false;
    /**
     * Read from the intent and passed unchanged to every deliverResult call.
     */
    private int loginType;
    private MessageHandler handler = null;
    /**
     * Built by cancelLogin, by a verify result whose code starts with "70", or by a successful
     * login, and delivered by finishWithResult or cancelLogin.
     */
    private JSONObject loginResult = null;
    // Whether a login has been attempted
    private boolean loginAttempted = false;

    private EditText accountInput;
    private EditText passwordInput;
    private RelativeLayout loginButtonLayout;
    private TextView loginText;
    private TextView exceptionText;
    private LoadingImageVIew loadingView;
    private TextView smsCodeButton;
    private TextView titleText;
    private Button returnButton;
    private LinearLayout exceptionLayout;
    private LinearLayout serverLayout;
    private LoadingDialog serverDialog;
    private LinearLayout capabilityLayout;
    private CheckBox capabilityCheckBox;
    private TextView switchButton;
    /**
     * authCode and verifyToken are filled by a successful verify and reused by later submitLogin
     * calls. mobileNumber and password keep the typed input across layout rebuilds.
     */
    private String authCode = "";
    private String verifyToken = "";
    private String mobileNumber = "";
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first: it calls requestWindowFeature, which Android requires before
        // setContentView. It also creates the handler and serverDialog and sets errorMessage, all
        // of which initViews uses.
        initData();
        initViews();
    }

    private void initData() {
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        handler = new MessageHandler(this);
        // Missing extras leave these strings null, and loginType falls back to 0.
        appId = getIntent().getStringExtra("KEY_APPID");
        appKey = getIntent().getStringExtra("KEY_APPKEY");
        errorMessage = getIntent().getStringExtra("KEY_DESC");
        sessionId = getIntent().getStringExtra("key_sessionid");
        loginType = getIntent().getIntExtra("key_logintype", 0);
        // No network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            errorMessage = getString(ResUtils.getStringId(context,
                    "umcsdk_network_error"));
            Logger.log(TAG, "initData not network " + errorMessage);
        }
        serverDialog = new LoadingDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        serverDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The repeat count check makes a held Back key dismiss only once. Returning false
                // leaves the dialog's default key handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    serverDialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuild the layout on orientation change, keeping the typed input
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            refreshInputs();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshInputs();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void refreshInputs() {
        // The typed text is saved before initViews calls setContentView, which replaces the fields
        // with new, empty EditTexts that are then refilled from these values.
        mobileNumber = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        initViews();
    }

    /**
     * true locks the login button, checkbox, both inputs and the SMS button and starts the
     * spinner; false reverses every step. The SMS button's enabled state is handled separately by
     * the countdown.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            loginText.setText(ResUtils.getStringId(context,
                    "umcsdk_login_ing"));
            loadingView.startLoading();
            loginButtonLayout.setClickable(false);
            capabilityCheckBox.setClickable(false);
            accountInput.setEnabled(false);
            passwordInput.setEnabled(false);
            smsCodeButton.setClickable(false);
        } else {
            loginText.setText(ResUtils.getStringId(context,
                    "umcsdk_login"));
            loadingView.stopLoading();
            loginButtonLayout.setClickable(true);
            capabilityCheckBox.setClickable(true);
            accountInput.setEnabled(true);
            passwordInput.setEnabled(true);
            smsCodeButton.setClickable(true);
        }
    }

    /**
     * Initializes the title bar and its text.
     */
    private void initTitleBar() {
        titleText = (TextView) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_title_name_text"));
        switchButton = (TextView) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_title_switch_button"));
        returnButton = (Button) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_title_return_button"));
        String appName = null;
        try {
            appName = getPackageManager().getApplicationLabel(
                    getPackageManager().getApplicationInfo(getPackageName(),
                            0)).toString();
            // The title is the login string followed by the app label; if the label lookup fails,
            // the title keeps the layout's text.
            titleText.setText(getString(ResUtils.getStringId(context,
                    "umcsdk_login")) + appName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        switchButton.setVisibility(View.GONE);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
            }
        });
    }

    /**
     * Inflates the layout, binds the views and restores the input and state.
     */
    private void initViews() {
        // setContentView replaces every view, so each field below is looked up again and every
        // listener is reattached on each rebuild.
        setContentView(ResUtils.getLayoutId(OAuthActivity.this,
                "umcsdk_oauth"));
        initTitleBar();
        accountInput = (EditText) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_oauth_account"));
        passwordInput = (EditText) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_oauth_passwd"));
        loginButtonLayout = (RelativeLayout) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_login_btn"));
        loginText = (TextView) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_login_text"));
        exceptionText = (TextView) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_exception_text"));
        loadingView = (LoadingImageVIew) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_waitbar"));
        smsCodeButton = (TextView) findViewById(ResUtils.getViewId(OAuthActivity.this, "umcsdk_smscode_btn"));
        exceptionLayout = (LinearLayout) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_exception_layout"));
        capabilityLayout = (LinearLayout) findViewById(ResUtils.getViewId(OAuthActivity.this, "umcsdk_capaids_layout"));
        capabilityCheckBox = (CheckBox) findViewById(ResUtils.getViewId(OAuthActivity.this,
                "umcsdk_capability_checkbox"));
        serverLayout = (LinearLayout) findViewById(ResUtils.getViewId(OAuthActivity.this, "umcsdk_server_layout"));
        serverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverDialog.show();
            }
        });

        loginText.setText(ResUtils.getStringId(context,
                "umcsdk_login"));
        accountInput.setText(mobileNumber);
        passwordInput.setText(password);

        // The login button stays disabled until both fields are non-empty; the two text watchers
        // keep that in sync as the user types.
        if (TextUtils.isEmpty(mobileNumber)
                || TextUtils.isEmpty(password)) {
            loginButtonLayout.setEnabled(false);
        }
        loginButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
        smsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is only the field that changed, so each watcher reads the other field itself,
                // and it also refreshes that field's stored value.
                password = passwordInput.getText().toString().trim();
                loginButtonLayout.setEnabled(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumber = accountInput.getText().toString().trim();
                loginButtonLayout.setEnabled(!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Restores the state that survives a rebuild: the pending error, the locked form during a
        // login, and the countdown label. Later countdown ticks update the new button because they
        // read the smsCodeButton field.
        showError();
        setLoadingState(loginInProgress);
        if (smsCountingDown) {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setTextColor(Color.parseColor("#c5c4c4"));
            smsCodeButton.setText(smsCountdown + getString(ResUtils.getStringId(context,
                    "umcsdk_smscode_wait_time")));
        }
    }

    /**
     * Get Verification Code Methods
     * 1.Check the cell phone number
     * 2.Start the wait countdown
     * 3.Request the SMS
     */
    private void requestSmsCode() {
        Logger.log(TAG, "getSmsCode ");
        mobileNumber = accountInput.getText().toString()
                .trim();
        // With an empty number only the error is shown; no countdown starts and no request is
        // sent.
        if (TextUtils.isEmpty(mobileNumber)) {
            Logger.log(TAG, "mMobileNumber is " + mobileNumber);
            errorMessage = getString(ResUtils.getStringId(context,
                    "umcsdk_phonenumber_failure"));
            showError();
        } else {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setTextColor(Color.parseColor("#c5c4c4"));
            smsCountingDown = true;
            smsCountdown = 60;
            smsCodeButton.setText(smsCountdown
                    + getString(ResUtils.getStringId(context,
                    "umcsdk_smscode_wait_time")));
            // The first tick runs at once and turns 60 into 59, then tickSmsCountdown schedules
            // each further tick 1000 ms apart. The label reaches its reset after about 59 more
            // seconds.
            handler.sendEmptyMessageDelayed(MESSAGE_COUNTTIME, 0);
            // Request an SMS verification code
            AccountManager.getInstance(context.getApplicationContext())
                    .requestSmsCode(appId, mobileNumber, "2", new SmsCodeCallback() {

                        @Override
                        public void onResult(JSONObject jsonObject) {
                            try {
                                String resultCode = jsonObject.getString("resultcode");
                                // Only codes other than "000" are acted on; on success the
                                // countdown that is already running continues. A server
                                // description is preferred over the generic text, but "108" and
                                // "102" always show the phone-number message.
                                if (!"000".equals(resultCode)) {
                                    if (jsonObject.has("resultdesc")) {
                                        errorMessage = jsonObject.getString("resultdesc");
                                    } else {
                                        errorMessage = getString(ResUtils.getStringId(context, "umcsdk_getsmscode_failure"));
                                    }
                                    if ("108".equals(resultCode) || "102".equals(resultCode)) {
                                        errorMessage = getString(ResUtils.getStringId(context,
                                                "umcsdk_phonenumber_failure"));
                                    }
                                    // Setting the count to 0 makes the next tick go to -1, which
                                    // is not above 0, so the countdown ends early and the button
                                    // can be used again.
                                    smsCountdown = 0;
                                    handler.sendEmptyMessage(MESSAGE_REMIND_NETWORK_EEEOR);
                                }
                            } catch (Exception e) {
                                // Exceptions are printed and otherwise ignored, so the countdown
                                // continues and no error is shown; this includes a reply without
                                // "resultcode".
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Cancel login, return result
     */
    private void cancelLogin() {
        // loginAttempted selects between the two cancel results. It is set by startLogin and
        // cleared only by a successful login.
        if (loginAttempted) {
            loginResult = LoginResultBuilder.build("102141", "", "", "",
                    "登录失败", "", "2");
        } else {
            loginResult = LoginResultBuilder.build("102131", "", "",
                    "",
                    "用户取消短信验证码登录", "", "");
        }
        // Pending verify or login callbacks and queued messages must not deliver a second result.
        loginInProgress = false;
        handler.removeCallbacksAndMessages(null);
        // Callback login result
        AccountManager.getInstance(context.getApplicationContext()).deliverResult(loginResult, loginType);
        // closeActivity removes this activity from AccountManager and finishes it after the result
        // has been delivered.
        closeActivity();
    }

    // Listener for return keys of mobile phone system
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and delivers a cancel result instead of a plain finish; other keys
        // reach default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops the system's default Back handling from finishing the activity
            // without delivering a result.
            cancelLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the login request
     */
    private void startLogin() {
        // The activity is registered with ActivityRegistry on every login attempt, including
        // retries.
        ActivityRegistry.getInstance().add(this);
        mobileNumber = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // A session id from the intent is kept; otherwise one is created on the first attempt and
        // reused by later attempts and by showError's reports.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = CommonUtils.createSessionId();
        }
        loginAttempted = true;
        loginInProgress = true;
        setLoadingState(loginInProgress);
        // Request Timeout 5 seconds
        handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
        handler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TIMEOUT, TIMEOUT_REQUEST);
        // Verification runs once per activity; after it succeeds, retries go straight to
        // submitLogin with the stored tokens.
        if (!accountVerified) {
            verifyAccount();
        } else {
            submitLogin();
        }
    }

    private void verifyAccount() {
        String netWorkType = CommonUtils.getNetworkType(context);
        // A network type of "-1" is handled as no network: an existing error is kept, otherwise
        // the network error is used, and the attempt ends. The UI is then restored through
        // MESSAGE_AGAIN_GET_SMSCODE.
        if (netWorkType.equals("-1")) {
            errorMessage = TextUtils.isEmpty(errorMessage) ? getString(ResUtils.getStringId(context,
                    "umcsdk_network_error")) : errorMessage;
            loginInProgress = false;
            handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
            handler.sendEmptyMessage(MESSAGE_AGAIN_GET_SMSCODE);
            return;
        }
        // The device and subscriber ids read here need READ_PHONE_STATE, which onLoginClicked
        // obtains before any login starts.
        new IdVerifier().verify(
                null,
                appId,
                mobileNumber,
                DeviceInfo.getInstance(context
                        .getApplicationContext()).getDeviceId(),
                DeviceInfo.getInstance(context).getSubscriberId(),
                new VerifyCallback() {

                    @Override
                    public void onResult(
                            boolean success,
                            String resultCode,
                            String resultDesc,
                            String verifyToken,
                            String authCode,
                            boolean isScripTimeout) {
                        // The attempt may already have been ended by the timeout, a failure or a
                        // cancel; in that case the result is dropped.
                        if (!loginInProgress) {
                            return;
                        }
                        // A code starting with "70" closes the screen with a failure result
                        // through MESSAGE_FINISH instead of returning to the form.
                        if (resultCode.startsWith("70")) {
                            handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
                            loginResult = LoginResultBuilder.build(resultCode,
                                    "", "", "", "登录失败", "",
                                    "");
                            handler.sendEmptyMessage(MESSAGE_FINISH);
                        } else {
                            // Any other failure shows a fixed message, ends the attempt and
                            // unlocks the form for a retry.
                            if (!success) {
                                errorMessage = "验证ID失败";
                                loginInProgress = false;
                                handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
                                handler.sendEmptyMessage(MESSAGE_AGAIN_GET_SMSCODE);
                                return;
                            }
                            OAuthActivity.this.verifyToken = verifyToken;
                            OAuthActivity.this.authCode = CommonUtils.convertAuthCode(authCode);
                            // The flag is set before submitting, so a failed login retried later
                            // skips verification.
                            accountVerified = true;
                            submitLogin();
                        }
                    }
                });
    }

    // Submit the login
    private void submitLogin() {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onResult(boolean isSuccess, String resultCode, String token, String accountHint, String smsCode, String ueInfo, String capaIds, String ssoToken, String passid, String iv, String encryptmob, String isOrder, String networkType) {
                // The timeout is removed before the in-progress check, so a result that arrives in
                // time stops the timer. If the attempt has already ended, the result is ignored.
                handler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
                if (!loginInProgress) {
                    return;
                }
                loginInProgress = false;
                if (isSuccess) {
                    // Cleared on success, so cancelLogin then builds the not-attempted cancel
                    // result.
                    loginAttempted = false;
                    loginResult = LoginResultBuilder
                            .build(
                                    resultCode,
                                    smsCode,
                                    accountHint,
                                    ueInfo,
                                    "登录成功",
                                    ssoToken,
                                    "2");
                    // Successful return
                    handler.sendEmptyMessage(MESSAGE_SMS_LOGIN_SUCCESS);
                } else {
                    // Login failed, collect error code description
                    errorMessage = getErrorMessage(resultCode);
                    handler.sendEmptyMessage(MESSAGE_AGAIN_GET_SMSCODE);
                }
            }
        };
        // The login sends the app credentials, the session id, both inputs, and the verifyToken
        // and authCode obtained by verifyAccount.
        String account = mobileNumber;
        AccountManager.getInstance(context).login(appId, sessionId,
                appKey, account, password, verifyToken, authCode, callback);
    }

    /**
     * Analyze causes of failure and make corresponding tips
     *
     * @param resultCode Result Code
     * @return error tips
     */
    private String getErrorMessage(String resultCode) {
        String errorMessage;
        // "104" maps to the SMS code error, any code starting with "70" (for example "7001") maps
        // to the open API error, and anything else maps to the generic SMS login failure.
        if ("104".equals(resultCode)) {
            errorMessage = getString(ResUtils.getStringId(context,
                    "umcsdk_smscode_error"));
        } else if (resultCode.startsWith("70")) {
            errorMessage = getString(ResUtils.getStringId(context,
                    "umcsdk_openapi_error"));
        } else {
            errorMessage = getString(ResUtils.getStringId(context, "umcsdk_smslogin_failure"));
        }
        return errorMessage;
    }

    private void onLoginClicked() {
        // Request code 0 must match the case handled in onRequestPermissionsResult, which starts
        // the login once the permission is granted.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        } else {
            startLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults array is treated as a denial. The denial text is set
                // before the message is sent, so MESSAGE_REMIND_NETWORK_EEEOR shows it instead of
                // its timeout default.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLogin();
                } else {
                    errorMessage = "用户未授权，请允许权限";
                    handler.sendEmptyMessage(MESSAGE_REMIND_NETWORK_EEEOR);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Login success prompt
    private void onLoginSucceeded() {
        loadingView.showComplete(ResUtils.getDrawableId(context, "umcsdk_load_complete_w"));
        loginText.setText(ResUtils.getStringId(context,
                "umcsdk_login_success"));
        // Pending countdown ticks, error clearing and the timeout are all dropped, so only
        // MESSAGE_FINISH remains; the 500 ms delay keeps the success state on screen first.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MESSAGE_FINISH, 500);
    }

    // Callback result processing
    private void finishWithResult() {
        // Deliver the login result
        AccountManager.getInstance(context).deliverResult(loginResult, loginType);
        closeActivity();
        AccountManager.getInstance(context).release();
    }

    // Destroy this activity
    private void closeActivity() {
        // The dialog is dismissed only when it exists and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AccountManager.getInstance(context).removeActivity(this);
        finish();
    }

    // Restore UI after Request Failure
    private void refreshStateAfterError() {
        // Every sender of MESSAGE_AGAIN_GET_SMSCODE clears loginInProgress first, so this call
        // unlocks the form.
        setLoadingState(loginInProgress);
        // A countdown that ended while the login ran left the SMS button disabled.
        if (!smsCountingDown && !smsCodeButton.isEnabled()) {
            smsCodeButton.setEnabled(true);
            smsCodeButton.setTextColor(Color.parseColor("#0086d0"));
        }
        showError();
    }

    // Counts down the remaining wait time
    private void tickSmsCountdown() {
        // The count is decremented before it is checked. Once it is at or below 0 the label
        // resets. The button is re-enabled only if no login is running; otherwise
        // refreshStateAfterError re-enables it after the attempt ends.
        --smsCountdown;
        if (smsCountdown > 0) {
            smsCodeButton.setText(smsCountdown
                    + getString(ResUtils.getStringId(context, "umcsdk_smscode_wait_time")));
            handler.sendEmptyMessageDelayed(MESSAGE_COUNTTIME, 1000);
        } else {
            smsCodeButton.setText(getString(ResUtils.getStringId(context,
                    "umcsdk_get_sms_code")));
            smsCountingDown = false;
            if (!loginInProgress) {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setTextColor(Color.parseColor("#0086d0"));
            }
        }
    }

    // display error
    private void showError() {
        Logger.log(TAG, "showException " + errorMessage);
        // An empty message does nothing. Any earlier clear is cancelled, so each new error stays
        // visible for a full 5 seconds, and each shown error reports the session id.
        if (!TextUtils.isEmpty(errorMessage)) {
            exceptionText.setText(errorMessage);
            exceptionLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(MESSAGE_CLEAN_EXCEPTION);
            handler.sendEmptyMessageDelayed(MESSAGE_CLEAN_EXCEPTION, 5000);
            SessionTracker.getInstance().report(sessionId);
        }
    }

    /**
     * Clear error message
     */
    private void clearError() {
        exceptionText.setText("");
        // errorMessage is cleared too, so a later layout rebuild does not show the old error
        // again.
        errorMessage = "";
        exceptionLayout.setVisibility(View.GONE);
    }

    /**
     * The static class with a weak reference keeps queued delayed messages from holding the
     * activity alive. Once the activity has been collected, its messages are dropped.
     */
    private static class MessageHandler extends Handler {

        WeakReference<OAuthActivity> activityRef;

        MessageHandler(OAuthActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OAuthActivity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case MESSAGE_AGAIN_GET_SMSCODE:
                    activity.refreshStateAfterError();
                    break;
                case MESSAGE_COUNTTIME:
                    activity.tickSmsCountdown();
                    break;
                case MESSAGE_CLEAN_EXCEPTION:
                    activity.clearError();
                    break;
                case MESSAGE_REMIND_NETWORK_EEEOR:
                    // Falls back to a timeout text only when no message has been set.
                    activity.errorMessage = TextUtils.isEmpty(activity.errorMessage) ? "请求超时!" : activity.errorMessage;
                    activity.showError();
                    break;
                case MESSAGE_SMS_CONTACTS_AUTHCODE_FAILURE:
                    // Hides the capability layout and starts a fresh SMS code request with the
                    // current number.
                    activity.capabilityLayout.setVisibility(View.GONE);
                    activity.requestSmsCode();
                    break;
                case MESSAGE_SMS_LOGIN_SUCCESS:
                    // Login success prompt
                    activity.onLoginSucceeded();
                    break;
                case MESSAGE_FINISH:
                    activity.finishWithResult();
                    break;
                case MESSAGE_REQUEST_TIMEOUT:
                    // The timeout overwrites any message and ends the attempt, so verify or login
                    // results that arrive later are discarded by their loginInProgress checks.
                    activity.errorMessage = "请求超时";
                    activity.loginInProgress = false;
                    // The timeout goes through the same UI restore path as the other login
                    // failures.
                    activity.handler.sendEmptyMessage(MESSAGE_AGAIN_GET_SMSCODE);
                    break;
                default:
                    break;
            }
        }
    }
}
