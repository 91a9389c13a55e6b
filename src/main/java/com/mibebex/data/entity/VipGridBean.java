package com.mibebex.data.entity;

/**
 * One cell of the VIP privileges grid: title, subtitle and icon resource.
 */
public class VipGridBean {

    private String title;
    private String subtitle;
    private int imgRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
