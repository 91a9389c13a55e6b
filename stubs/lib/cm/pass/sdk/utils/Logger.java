/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: its log, written through
 * android.util.Log.
 */
package cm.pass.sdk.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
