package com.mibebex.data.entity;

/**
 * One banner of the recommend page. url is a web address, or else a part id opened in the
 * detail page.
 */
public class BannerEntity {

    private String name;
    private String picpath;
    private String url;
    private String editer;

    public String getName() {
        return name;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getUrl() {
        return url;
    }

    public String getEditer() {
        return editer;
    }
}
