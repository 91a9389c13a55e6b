package com.mibebex.data.entity;

/**
 * The envelope of every phone.htm reply: code 1 is success, any other code is an error whose text
 * is msg; data holds the payload.
 */
public class ResponseEntity<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
