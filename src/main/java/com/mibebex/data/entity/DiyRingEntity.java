package com.mibebex.data.entity;

/**
 * Reply of the form upload of a DIY ring: the public address of the stored file.
 */
public class DiyRingEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
