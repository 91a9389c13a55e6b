/*
 * Holds one saved ring entry: text fields, identifiers, share and playback addresses, and a
 * selection flag. It has direct getters and setters, two constructors, and no Parcel code of its
 * own.
 */
package com.mibebex.data.entity;

public class SaveRingEntity {
    private String name;
    private String url;
    private String time;
    private String type;
    /**
     * A boxed Boolean, so it starts as null rather than false. getSelect can return null, and
     * unboxing that in an if throws NullPointerException.
     */
    private Boolean isSelect;
    private String diyringid;
    private String uploadurl;
    private String shareUrl;//分享地址
    private String sharediyringid;//分享id
    private String url_mp3;//播放路径
    /**
     * Held as a String rather than a boolean, so whatever state it marks is compared as text.
     */
    private String isPlay;//是否正在播放

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getUrl_mp3() {
        return url_mp3;
    }

    public void setUrl_mp3(String url_mp3) {
        this.url_mp3 = url_mp3;
    }

    public String getSharediyringid() {
        return sharediyringid;
    }

    public void setSharediyringid(String sharediyringid) {
        this.sharediyringid = sharediyringid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The accessors are named getSelect and setSelect, without the "is" of the field name.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getDiyringid() {
        return diyringid;
    }

    public void setDiyringid(String diyringid) {
        this.diyringid = diyringid;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public SaveRingEntity() {
    }

    /**
     * Assigns ten fields in declaration order; isPlay stays null, so callers have to set it
     * separately.
     */
    public SaveRingEntity(String name, String url, String time, String type, Boolean isSelect, String diyringid,
                          String uploadurl, String shareUrl, String sharediyringid, String url_mp3) {
        this.name = name;
        this.url = url;
        this.time = time;
        this.type = type;
        this.isSelect = isSelect;
        this.diyringid = diyringid;
        this.uploadurl = uploadurl;
        this.shareUrl = shareUrl;
        this.sharediyringid = sharediyringid;
        this.url_mp3 = url_mp3;
    }
}
