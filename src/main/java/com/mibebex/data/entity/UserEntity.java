/*
 * Holds one user's account record: identity and profile strings, order and trial periods, warning
 * switches and linked social accounts. Each field has a plain getter and setter with no
 * validation. Numeric flags are ints, times are longs and everything else is text. toString writes
 * all 24 fields in declaration order, so a new field must be added there to appear in its output.
 */
package com.mibebex.data.entity;

public class UserEntity {
    private int type;
    private String uid;
    /**
     * Stored as text, so leading zeros and a plus sign survive; toString prints it in full.
     */
    private String mobile;//shoujihaoma

    private String nickname;
    private String picpath;
    private String username;
    /**
     * orderstate and the other int fields start at 0 when nothing sets them, so 0 cannot be told
     * apart from a missing value.
     */
    private int orderstate;
    private String orderid;
    /**
     * An int count with no bounds; the setter accepts negative values.
     */
    private int setcrbtnum;
    private String orderwarnmsg;
    private int isblacklist;/*黑名单用户 0-否;1-是*/

    /*vip信息*/
    private long orderstarttime;
    /**
     * The order and trial start and end times are longs with no unit fixed here, so compare them
     * only with values from the same source.
     */
    private long orderendtime;
    private long trystarttime;
    private long tryendtime;
    private int orderwarn;/*vip提示*/
    private int trywarn;/*包月提示*/
    private int bingdate;/*缓冲时间*/
    /**
     * The documented 0/1 switches are plain ints, and the setters accept any value. A check
     * written as == 1 treats 2 as off, while != 0 treats it as on.
     */
    private int isorderwarn;/*vip倒计时提示 0 不提示，1提示*/
    private int istrywarn;/*包月倒计时提示 0 不提示，1提示*/
    private int ishistoryorder;/*是否有包月记录 1 是 ,0 否*/

    /**
     * qq, weibo and weixin are independent strings that stay null until their setters are called.
     */
    private String qq;
    private String weibo;
    private String weixin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getSetcrbtnum() {
        return setcrbtnum;
    }

    public void setSetcrbtnum(int setcrbtnum) {
        this.setcrbtnum = setcrbtnum;
    }

    public String getOrderwarnmsg() {
        return orderwarnmsg;
    }

    public void setOrderwarnmsg(String orderwarnmsg) {
        this.orderwarnmsg = orderwarnmsg;
    }

    public int getIsblacklist() {
        return isblacklist;
    }

    public void setIsblacklist(int isblacklist) {
        this.isblacklist = isblacklist;
    }

    public long getOrderstarttime() {
        return orderstarttime;
    }

    public void setOrderstarttime(long orderstarttime) {
        this.orderstarttime = orderstarttime;
    }

    public long getOrderendtime() {
        return orderendtime;
    }

    public void setOrderendtime(long orderendtime) {
        this.orderendtime = orderendtime;
    }

    public long getTrystarttime() {
        return trystarttime;
    }

    public void setTrystarttime(long trystarttime) {
        this.trystarttime = trystarttime;
    }

    public long getTryendtime() {
        return tryendtime;
    }

    public void setTryendtime(long tryendtime) {
        this.tryendtime = tryendtime;
    }

    public int getOrderwarn() {
        return orderwarn;
    }

    public void setOrderwarn(int orderwarn) {
        this.orderwarn = orderwarn;
    }

    public int getTrywarn() {
        return trywarn;
    }

    public void setTrywarn(int trywarn) {
        this.trywarn = trywarn;
    }

    public int getBingdate() {
        return bingdate;
    }

    public void setBingdate(int bingdate) {
        this.bingdate = bingdate;
    }

    public int getIsorderwarn() {
        return isorderwarn;
    }

    public void setIsorderwarn(int isorderwarn) {
        this.isorderwarn = isorderwarn;
    }

    public int getIstrywarn() {
        return istrywarn;
    }

    public void setIstrywarn(int istrywarn) {
        this.istrywarn = istrywarn;
    }

    public int getIshistoryorder() {
        return ishistoryorder;
    }

    public void setIshistoryorder(int ishistoryorder) {
        this.ishistoryorder = ishistoryorder;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    /**
     * Built by concatenation, so a null string prints as quoted text: a null uid appears as
     * uid='null', which looks the same as the literal text null.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "type=" + type +
                ", uid='" + uid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", picpath='" + picpath + '\'' +
                ", username='" + username + '\'' +
                ", orderstate=" + orderstate +
                ", orderid='" + orderid + '\'' +
                ", setcrbtnum=" + setcrbtnum +
                ", orderwarnmsg='" + orderwarnmsg + '\'' +
                ", isblacklist=" + isblacklist +
                ", orderstarttime=" + orderstarttime +
                ", orderendtime=" + orderendtime +
                ", trystarttime=" + trystarttime +
                ", tryendtime=" + tryendtime +
                ", orderwarn=" + orderwarn +
                ", trywarn=" + trywarn +
                ", bingdate=" + bingdate +
                ", isorderwarn=" + isorderwarn +
                ", istrywarn=" + istrywarn +
                ", ishistoryorder=" + ishistoryorder +
                ", qq='" + qq + '\'' +
                ", weibo='" + weibo + '\'' +
                ", weixin='" + weixin + '\'' +
                '}';
    }
}
