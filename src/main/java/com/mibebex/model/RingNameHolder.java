package com.mibebex.model;

/**
 * RxBus event carrying the name of the ring just made the default ringback tone.
 */
public class RingNameHolder {

    private final String ringName;

    public RingNameHolder(String ringName) {
        this.ringName = ringName;
    }

    public String getRingName() {
        return ringName;
    }
}
