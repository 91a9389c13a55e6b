package com.mibebex.data.entity;

/**
 * The splash advertisement of getlogoinfo: the image address.
 */
public class AdvertisementEntity {

    private String picpath;

    public String getPicpath() {
        return picpath;
    }
}
