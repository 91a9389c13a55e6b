/*
 * Logs errors under the OkHttp tag only when enabled, which starts false.
 */
package com.mibebex.data.image;

import android.util.Log;

public class OkHttpLogger {

    private static boolean enabled = false;

    public static void logError(String msg){
        if(enabled){
            Log.e("OkHttp",msg);
        }
    }
}
