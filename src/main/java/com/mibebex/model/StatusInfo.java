package com.mibebex.model;

/**
 * RxBus event that asks for a tab: HomeActivity switches to the tab named by message, and
 * HomeFragment selects the page whose index is code.
 */
public class StatusInfo {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
