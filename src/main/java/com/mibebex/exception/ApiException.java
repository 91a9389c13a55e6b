package com.mibebex.exception;

/**
 * An answer of the server (or of the WebJsAPI bridge) that is not a success: its code, and its
 * message as the exception's message, which screens may show as is.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
