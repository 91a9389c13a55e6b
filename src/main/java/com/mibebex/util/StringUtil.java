package com.mibebex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The phone as URL-safe Base64 of its UTF-8 bytes, without line breaks or padding, so it can
     * go into a query string as is; e.g. "13800138000" gives "MTM4MDAxMzgwMDA".
     */
    public static String encodePhone(String phone) {
        return Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
