/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the check of the app id,
 * number and device before a login. It asks the carrier's sign-in server, which is not rebuilt
 * here, so it answers on the main thread as when that server cannot be reached: a failure.
 */
package cm.pass.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import cm.pass.sdk.f.VerifyCallback;

public class IdVerifier {

    public void verify(String token, String appId, String mobileNumber, String deviceId, String subscriberId,
                       final VerifyCallback callback) {
        Logger.log("IdVerifier", "verify appId=" + appId + " mobile=" + mobileNumber
                + ": sign-in server unreachable");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, AccountManager.CODE_SERVER_UNREACHABLE,
                        AccountManager.DESC_SERVER_UNREACHABLE, "", "", false);
            }
        });
    }
}
