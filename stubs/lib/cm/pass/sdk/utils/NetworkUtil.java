/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: whether the phone has a
 * connection.
 */
package cm.pass.sdk.utils;

import android.content.Context;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return !"-1".equals(CommonUtils.getNetworkType(context));
    }
}
