package com.mibebex.data.entity;

/**
 * One carrier rule of get_phoneregular: the carrier's name and the regex its numbers match.
 */
public class PhoneRegularEntity {

    private String carrier;
    private String value;

    public String getCarrier() {
        return carrier;
    }

    public String getValue() {
        return value;
    }
}
