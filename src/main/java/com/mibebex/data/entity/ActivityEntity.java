package com.mibebex.data.entity;

/**
 * One activity of act_getlist: its name, logo image and page address.
 */
public class ActivityEntity {

    private String name;
    private String logopath;
    private String url;

    public String getName() {
        return name;
    }

    public String getLogopath() {
        return logopath;
    }

    public String getUrl() {
        return url;
    }
}
