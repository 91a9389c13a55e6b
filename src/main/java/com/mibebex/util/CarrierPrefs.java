package com.mibebex.util;

import android.text.TextUtils;

/**
 * The phone-number rules of the three carriers, as the server's get_phoneregular sends them at
 * start-up (AppBootstrap.loadPhoneRegulars), kept in the preferences so a later launch knows them
 * before that answer arrives.
 * <p>
 * Carrier types: 2 China Mobile (its ring work goes through the WebJsAPI bridge), 1 China Unicom,
 * 3 China Telecom, -1 a number that matches no rule (the screens then ask for a number).
 */
public class CarrierPrefs {

    private static final int TYPE_UNKNOWN = -1, TYPE_UNICOM = 1, TYPE_MOBILE = 2, TYPE_TELECOM = 3;

    private static final String KEY_MOBILE = "regular_mobile";
    private static final String KEY_UNICOM = "regular_unicom";
    private static final String KEY_TELECOM = "regular_telecom";

    private static CarrierPrefs instance;

    private String mobileRegular;
    private String unicomRegular;
    private String telecomRegular;

    private CarrierPrefs() {
        mobileRegular = SpUtil.getString(KEY_MOBILE);
        unicomRegular = SpUtil.getString(KEY_UNICOM);
        telecomRegular = SpUtil.getString(KEY_TELECOM);
    }

    public static synchronized CarrierPrefs getInstance() {
        if (instance == null) {
            instance = new CarrierPrefs();
        }
        return instance;
    }

    public void setMobileRegular(String regular) {
        mobileRegular = regular;
        SpUtil.putString(KEY_MOBILE, regular);
    }

    public void setUnicomRegular(String regular) {
        unicomRegular = regular;
        SpUtil.putString(KEY_UNICOM, regular);
    }

    public void setTelecomRegular(String regular) {
        telecomRegular = regular;
        SpUtil.putString(KEY_TELECOM, regular);
    }

    /**
     * The carrier type of the whole phone string (see the class comment); -1 for null, "" or a
     * number no known rule matches.
     */
    public int getCarrierType(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return TYPE_UNKNOWN;
        }
        if (matches(phone, mobileRegular)) {
            return TYPE_MOBILE;
        }
        if (matches(phone, unicomRegular)) {
            return TYPE_UNICOM;
        }
        if (matches(phone, telecomRegular)) {
            return TYPE_TELECOM;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Same as getCarrierType; the name OpenDialog, WebJsAPI and LoginedHolder use.
     */
    public int getOperatorType(String phone) {
        return getCarrierType(phone);
    }

    /**
     * Same as getCarrierType; the name New_MineFragment uses.
     */
    public int getCarrier(String phone) {
        return getCarrierType(phone);
    }

    /**
     * Same as getCarrierType; the name CrbtManager uses.
     */
    public int getPhoneType(String phone) {
        return getCarrierType(phone);
    }

    private static boolean matches(String phone, String regular) {
        return !TextUtils.isEmpty(regular) && phone.matches(regular);
    }
}
