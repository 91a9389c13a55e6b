package com.mibebex.util;

/**
 * Argument checks for the requests.
 */
public class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
