package com.mibebex.model;

/**
 * RxBus event posted when a local file was made the phone's ringtone or alarm: title is the file
 * name, count the ringtone type (1 = ringtone, otherwise alarm).
 */
public class RingInfo {

    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
