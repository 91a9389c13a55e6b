/*
 * Holds one record of nine text fields, each with a plain getter and setter and no checks or
 * conversion. Values such as times and the phone number stay as strings exactly as set.
 */
package com.mibebex.data.entity;

public class TEntity {
    private String partediter;//编辑
    private String partsummary;//文化简介
    private String partlogo;//头像
    /**
     * Kept as text, so sorting by it compares characters, not time values.
     */
    private String parttime;//发布时间
    private String partname;//姓名
    private String rul_id;//链接id
    private String rul_lid;//第二外链
    private String rul_phone;//电话
    /**
     * A String like the other fields, so any arithmetic on this duration needs the caller to parse
     * it first.
     */
    private String rul_time;//该链接总时长播放时间
    public String getRul_time() {
        return rul_time;
    }

    public void setRul_time(String rul_time) {
        this.rul_time = rul_time;
    }

    public String getRul_lid() {
        return rul_lid;
    }

    public void setRul_lid(String rul_lid) {
        this.rul_lid = rul_lid;
    }

    public String getPartediter() {
        return partediter;
    }

    public void setPartediter(String partediter) {
        this.partediter = partediter;
    }

    public String getPartsummary() {
        return partsummary;
    }

    public void setPartsummary(String partsummary) {
        this.partsummary = partsummary;
    }

    public String getPartlogo() {
        return partlogo;
    }

    public void setPartlogo(String partlogo) {
        this.partlogo = partlogo;
    }

    public String getParttime() {
        return parttime;
    }

    public void setParttime(String parttime) {
        this.parttime = parttime;
    }

    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getRul_id() {
        return rul_id;
    }

    public void setRul_id(String rul_id) {
        this.rul_id = rul_id;
    }

    public String getRul_phone() {
        return rul_phone;
    }

    public void setRul_phone(String rul_phone) {
        this.rul_phone = rul_phone;
    }

}
