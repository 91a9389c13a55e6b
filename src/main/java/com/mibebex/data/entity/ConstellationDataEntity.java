package com.mibebex.data.entity;

/**
 * One constellation of get_constellationlist: its name and image.
 */
public class ConstellationDataEntity {

    private String name;
    private String picpath;

    public String getName() {
        return name;
    }

    public String getPicpath() {
        return picpath;
    }
}
