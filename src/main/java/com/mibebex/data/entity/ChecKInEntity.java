/*
 * Holds the result of a check-in call: the client and update version strings, the update download
 * address and force-update flag, payment display settings, two image host prefixes, an optional
 * startup notice and a ring download mode. Values are set through setters and read back unchanged;
 * nothing here parses or validates them.
 */
package com.mibebex.data.entity;

/**
 * Description : 检查更新 实体
 */

public class ChecKInEntity {

    private String ver;     //客户端版本号
    /**
     * This flag and isupdate are kept as strings, so callers must compare text, not numbers; a
     * value that is never set stays null.
     */
    private String isshowpay;   //是否显示微信支付宝 1v0
    private String paytypes;    //支付方式id1,2
    private String update;      //更新版本号
    private String updateaddress;   //更新版底下载地址
    private String isupdate;    //是否强制更新 1v0
    private String webparturl;  //图片网址域名。地址+图片返回的地址，就见的完整地址
    private String webringurl;  //同上，为彩铃图片地址域名
    /**
     * Null unless set, so callers must check it before reading info or infotype.
     */
    private OpeninfoBean openinfo;  //开机通知显示公告
    /**
     * Unlike the other settings this is a primitive int, so a missing value reads as 0 rather than
     * null.
     */
    private int autodownrings;      //下载桌面彩铃模式

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getIsshowpay() {
        return isshowpay;
    }

    public void setIsshowpay(String isshowpay) {
        this.isshowpay = isshowpay;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdateaddress() {
        return updateaddress;
    }

    public void setUpdateaddress(String updateaddress) {
        this.updateaddress = updateaddress;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getPaytypes() {
        return paytypes;
    }

    public void setPaytypes(String paytypes) {
        this.paytypes = paytypes;
    }

    public String getWebparturl() {
        return webparturl;
    }

    public void setWebparturl(String webparturl) {
        this.webparturl = webparturl;
    }

    public String getWebringurl() {
        return webringurl;
    }

    public void setWebringurl(String webringurl) {
        this.webringurl = webringurl;
    }

    public OpeninfoBean getOpeninfo() {
        return openinfo;
    }

    public void setOpeninfo(OpeninfoBean openinfo) {
        this.openinfo = openinfo;
    }

    public int getAutodownrings() {
        return autodownrings;
    }

    public void setAutodownrings(int autodownrings) {
        this.autodownrings = autodownrings;
    }

    /**
     * Startup notice payload: the notice text plus its type code, both kept as plain strings.
     */
    public static class OpeninfoBean {

        private String info;
        private String infotype;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfotype() {
            return infotype;
        }

        public void setInfotype(String infotype) {
            this.infotype = infotype;
        }
    }
}
