/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the device and SIM ids
 * sent with the check before a login; empty when the phone does not give them.
 */
package cm.pass.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private static DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public String getDeviceId() {
        try {
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            Logger.log("DeviceInfo", "getDeviceId " + e);
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public String getSubscriberId() {
        try {
            String id = telephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            Logger.log("DeviceInfo", "getSubscriberId " + e);
            return "";
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
