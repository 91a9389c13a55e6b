package com.mibebex.util;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifies this device to the server and in the event log.
 */
public class DeviceInfo {

    private static final String KEY_USER_CODE = "usercode";

    /**
     * The device's ANDROID_ID, or "" when the system has none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The "usercode" of every API request, by which the server knows this device before it has a
     * uid. It is the device id, or a random code where there is none, and it is kept in the
     * preferences on first use, so it stays the same across launches.
     */
    public static String getUserCode() {
        String code = SpUtil.getString(KEY_USER_CODE);
        if (TextUtils.isEmpty(code)) {
            code = getDeviceId();
            if (TextUtils.isEmpty(code)) {
                code = UUID.randomUUID().toString().replace("-", "");
            }
            SpUtil.putString(KEY_USER_CODE, code);
        }
        return code;
    }
}
