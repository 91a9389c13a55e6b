/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: small helpers of the
 * sign-in screen and account list.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class CommonUtils {

    /** Auth type of a sign-in with a mobile number and SMS code, as the sign-in screen passes it. */
    private static final String AUTH_TYPE_SMS = "2";

    public static String createSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The type of the active connection (ConnectivityManager.TYPE_*), or "-1" when there is none. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "-1";
        }
        return String.valueOf(info.getType());
    }

    public static String convertAuthCode(String authCode) {
        return authCode == null ? "" : authCode;
    }

    /** Whether the account signed in with a mobile number (SMS code). */
    public static boolean checkAuthType(String authType) {
        return AUTH_TYPE_SMS.equals(authType);
    }

    /** An 11-digit mobile number is shown with its middle four digits hidden. */
    public static String formatUserName(String userName) {
        if (userName != null && userName.matches("\\d{11}")) {
            return userName.substring(0, 3) + "****" + userName.substring(7);
        }
        return userName;
    }
}
