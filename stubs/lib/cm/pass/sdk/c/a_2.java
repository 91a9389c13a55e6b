/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: its entry. a(Context)
 * gives the entry for a context; a(appId, appKey, loginType, listener, flag) keeps the listener
 * for that login type and opens the SDK's sign-in screen (cm.pass.sdk.activity.OAuthActivity),
 * whose result is handed to the listener through AccountManager.deliverResult.
 */
package cm.pass.sdk.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cm.pass.sdk.activity.OAuthActivity;
import cm.pass.sdk.utils.AccountManager;
import cm.pass.sdk.utils.CommonUtils;
import cm.pass.sdk.utils.Logger;

public class a_2 {

    private static final String TAG = "a_2";

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** The last flag's meaning is not visible from the app's call; it is only logged. */
    public void a(String appId, String appKey, int loginType, b_2 listener, boolean flag) {
        Logger.log(TAG, "login appId=" + appId + " loginType=" + loginType + " flag=" + flag);
        AccountManager.getInstance(context).registerListener(loginType, listener);
        Intent intent = new Intent(context, OAuthActivity.class);
        intent.putExtra("KEY_APPID", appId);
        intent.putExtra("KEY_APPKEY", appKey);
        intent.putExtra("key_sessionid", CommonUtils.createSessionId());
        intent.putExtra("key_logintype", loginType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
