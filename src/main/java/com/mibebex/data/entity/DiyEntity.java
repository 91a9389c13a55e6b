/*
 * Pairs a ring address with a selection flag; select is a Boolean object, so it can be null, and
 * unboxing a null value throws.
 */
package com.mibebex.data.entity;

public class DiyEntity {
    private String ringUrl;
    private Boolean select;

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
