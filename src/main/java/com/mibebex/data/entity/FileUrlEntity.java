package com.mibebex.data.entity;

/**
 * One download address of a ring (get_fileurllist).
 */
public class FileUrlEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
