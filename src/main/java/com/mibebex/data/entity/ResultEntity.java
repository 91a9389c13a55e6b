package com.mibebex.data.entity;

/**
 * Result of an ordering call (open_crbt, set_user_crbt): res 1 is success, other values are
 * error codes; message is the server's text.
 */
public class ResultEntity {

    private int res;
    private String message;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
