package com.mibebex.exception;

/**
 * Response 返回的结果异常
 */
public class ResponseException extends Exception {
    private String responseMsg;
    private int responseCode;

    /**
     * Does not pass msg to super, so super.getMessage() stays null.
     */
    public ResponseException(String msg, int code) {
        responseMsg = msg;
        responseCode = code;
    }

    public ResponseException() {
    }

    @Override
    public String getMessage() {
        // Because of that, the result starts with "null", e.g.
        // "null[ResponseMsg:x,responseCode:5". The closing bracket is never added.
        return super.getMessage() + "[ResponseMsg:" + responseMsg + ",responseCode:" + responseCode;
    }
}
