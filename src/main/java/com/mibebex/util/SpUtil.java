package com.mibebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Strings read as null when missing, booleans as false, ints as 0.
 */
public class SpUtil {

    private static final String PREFS_NAME = "ringset_prefs";
    private static final String KEY_MOBILE = "mobile";

    private static SharedPreferences prefs() {
        return AppUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static String get(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /**
     * The logged-in user's mobile, saved by SessionManager.setUserEntity.
     */
    public static void saveMobile(String mobile) {
        putString(KEY_MOBILE, mobile);
    }

    public static String getMobile(String defValue) {
        return prefs().getString(KEY_MOBILE, defValue);
    }

    /**
     * HelpActivity's user token is the saved mobile: it goes on as the phone of the state check
     * and of the unsubscribe screen.
     */
    public static String getUserToken(String defValue) {
        return getMobile(defValue);
    }
}
