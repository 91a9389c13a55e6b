package com.mibebex.data.entity;

/**
 * The splash logo of getlogoinfo: the image address and its text.
 */
public class LogoEntity {

    private String picPath;
    private String content;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
