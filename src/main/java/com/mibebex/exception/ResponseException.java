package com.mibebex.exception;

/**
 * Response 返回的结果异常
 */
public class ResponseException extends Exception {
    private String responseMsg;
    private int responseCode;

    /**
     * Passes msg to super, so super.getMessage() returns msg.
     */
    public ResponseException(String msg, int code) {
        super(msg);
        responseMsg = msg;
        responseCode = code;
    }

    public ResponseException() {
    }

    @Override
    public String getMessage() {
        // The result looks like, e.g.
        // "x[ResponseMsg:x,responseCode:5]".
        return super.getMessage() + "[ResponseMsg:" + responseMsg + ",responseCode:" + responseCode + "]";
    }
}
