/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves. The carrier's sign-in
 * server is a service that is not rebuilt here, so SMS code requests and logins answer, on the
 * main thread, as they do when that server cannot be reached: with a failure result, never a
 * sign-in. deliverResult hands the sign-in screen's result to the listener that the entry (c.a_2)
 * kept for the login type.
 */
package cm.pass.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cm.pass.sdk.c.SmsCodeCallback;
import cm.pass.sdk.c.b_2;
import cm.pass.sdk.d.ActivityRegistry;
import cm.pass.sdk.f.LoginCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    private static final String TAG = "AccountManager";
    /** Result code and text of a request that could not reach the sign-in server. */
    static final String CODE_SERVER_UNREACHABLE = "102102";
    static final String DESC_SERVER_UNREACHABLE = "网络异常，无法连接登录服务器";

    private static AccountManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, b_2> listeners = new HashMap<>();

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** Keeps the app's listener until the result for this login type is delivered. */
    public void registerListener(int loginType, b_2 listener) {
        listeners.put(loginType, listener);
    }

    public void requestSmsCode(String appId, String mobileNumber, String authType, final SmsCodeCallback callback) {
        Logger.log(TAG, "requestSmsCode appId=" + appId + " mobile=" + mobileNumber + " authType=" + authType
                + ": sign-in server unreachable");
        final JSONObject result = new JSONObject();
        try {
            result.put("resultcode", CODE_SERVER_UNREACHABLE);
            result.put("resultdesc", DESC_SERVER_UNREACHABLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public void login(String appId, String sessionId, String appKey, String account, String password,
                      String verifyToken, String authCode, final LoginCallback callback) {
        Logger.log(TAG, "login appId=" + appId + " session=" + sessionId + " account=" + account
                + ": sign-in server unreachable");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, CODE_SERVER_UNREACHABLE, "", "", "", "", "", "", "", "", "", "", "");
            }
        });
    }

    public void deliverResult(JSONObject result, int loginType) {
        b_2 listener = listeners.remove(loginType);
        Logger.log(TAG, "deliverResult loginType=" + loginType + " " + result);
        if (listener != null) {
            listener.a(result);
        }
    }

    public void removeActivity(Activity activity) {
        ActivityRegistry.getInstance().remove(activity);
    }

    /** Drops the listeners still waiting for a result. */
    public void release() {
        listeners.clear();
    }
}
