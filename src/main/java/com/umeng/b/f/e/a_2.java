/*
 * Maps gender to the integer codes 0, 1 and 2 for aq. findByValue reverses the mapping and returns
 * null for any other code.
 */
package com.umeng.b.f.e;

import com.umeng.b.d.aq;

public enum a_2 implements aq {
    MALE(0),
    FEMALE(1),
    UNKNOWN(2);
    private final int value;

    private a_2(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static a_2 findByValue(int value) {
        switch (value) {
            case 0:
                return MALE;
            case 1:
                return FEMALE;
            case 2:
                return UNKNOWN;
            default:
                return null;
        }
    }
}
