package com.mibebex.model;

/**
 * RxBus event for the My-DIY tabs: slotIndex is the tab position, defaultFlag whether that tab
 * enters edit mode.
 */
public class RingSlot {

    private final int slotIndex;
    private final boolean defaultFlag;

    public RingSlot(int slotIndex, boolean defaultFlag) {
        this.slotIndex = slotIndex;
        this.defaultFlag = defaultFlag;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public boolean getDefaultFlag() {
        return defaultFlag;
    }
}
