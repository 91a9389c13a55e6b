package com.mibebex.data.entity;

/**
 * One tag of get_taglist; value is the tag's header image.
 */
public class TagEntity {

    private String value;

    public String getValue() {
        return value;
    }
}
