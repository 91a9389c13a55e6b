/*
 * Holds an order-state response: a result code and message, the order and trial start and end
 * times, warning settings and a bind date. It only stores values given through setters and prints
 * them in toString.
 */
package com.mibebex.data.entity;

/**
 * Description :订购状态 实体
 */

public class OrderStateEntity {

    /**
     * res : 1
     * message : 获取数据成功
     * orderendtime : 1518281297
     * orderstate : 2
     * orderid : E5858B3CA8181EF2D6FD1B5CB2FF1FE5
     * orderstarttime : 1514995375
     * trystarttime : 1514995375
     * tryendtime : 1517587375
     * orderwarn : 30
     * trywarn : 7
     * bingdate : 1515339281476
     * isorderwarn : 1
     * istrywarn : 1
     */

    private int res;
    private String message;
    /**
     * The order and trial times are longs, so a field that is never set reads as 0.
     */
    private long orderendtime;
    /**
     * A numeric state code; the sample shows 2, and this class gives the values no meaning.
     */
    private int orderstate;
    private String orderid;
    private long orderstarttime;
    private long trystarttime;
    private long tryendtime;
    /**
     * orderwarn and trywarn hold plain numbers (samples 30 and 7), while isorderwarn and istrywarn
     * below hold the sample value 1.
     */
    private int orderwarn;
    private int trywarn;
    /**
     * This field must stay a long: the sample 1515339281476 exceeds the int maximum of 2147483647.
     * The sample also has three more digits than the sample time values, so do not assume the two
     * groups share a unit.
     */
    private long bingdate;
    /**
     * These are ints rather than booleans, so values other than 0 and 1 can be stored; the sample
     * gives 1 for both.
     */
    private int isorderwarn;
    private int istrywarn;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getOrderendtime() {
        return orderendtime;
    }

    public void setOrderendtime(long orderendtime) {
        this.orderendtime = orderendtime;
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

    public long getOrderstarttime() {
        return orderstarttime;
    }

    public void setOrderstarttime(long orderstarttime) {
        this.orderstarttime = orderstarttime;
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

    public long getBingdate() {
        return bingdate;
    }

    public void setBingdate(long bingdate) {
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

    /**
     * Leaves res out, so a logged order state does not show the result code; every other field is
     * included.
     */
    @Override
    public String toString() {
        return "OrderStateEntity{" +
                "message='" + message + '\'' +
                ", orderendtime=" + orderendtime +
                ", orderstate=" + orderstate +
                ", orderid='" + orderid + '\'' +
                ", orderstarttime=" + orderstarttime +
                ", trystarttime=" + trystarttime +
                ", tryendtime=" + tryendtime +
                ", orderwarn=" + orderwarn +
                ", trywarn=" + trywarn +
                ", bingdate=" + bingdate +
                ", isorderwarn=" + isorderwarn +
                ", istrywarn=" + istrywarn +
                '}';
    }
}
