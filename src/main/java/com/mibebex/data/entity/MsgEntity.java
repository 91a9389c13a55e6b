package com.mibebex.data.entity;

/**
 * One message of get_message. time is the send time in epoch milliseconds, as text.
 */
public class MsgEntity {

    private String title;
    private String content;
    private String address;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }
}
