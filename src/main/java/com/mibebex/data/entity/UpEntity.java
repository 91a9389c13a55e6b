/*
 * Wraps one FormatEntity in a data field exposed through a getter and setter.
 */
package com.mibebex.data.entity;

public class UpEntity {
    private FormatEntity data;

    public FormatEntity getData() {
        return data;
    }

    public void setData(FormatEntity data) {
        this.data = data;
    }
}
