/*
 * Formats a message with String.format and always throws it as an IllegalArgumentException.
 */
package com.mibebex.data.image;

public class Checks {
    public static void throwIllegalArgument(String message, Object... args){
        throw new IllegalArgumentException(String.format(message,args));
    }
}
