/*
 * Carries one constellation's content page: the paged ring list inherited from DataEntity plus
 * date, image, fortune and share strings. It only stores what its setters are given and, unlike
 * DayRecommendDataEntity, is not Parcelable.
 */
package com.mibebex.data.entity;

public class ConstellationContentDataEntity extends DataEntity<RingEntity> {

    /**
     * This is the only numeric field and is held as a long, so it defaults to 0 when never set,
     * while every String field defaults to null.
     */
    private long codate;
    private String consdate;
    private String constellation;
    private String picpath;
    private String picspath;

    public String getPicspath() {
        return picspath;
    }

    public void setPicspath(String picspath) {
        this.picspath = picspath;
    }

    /**
     * These fields are declared after the picspath accessors; where a field is declared has no
     * effect on behavior.
     */
    private String sharepic;
    private String fortune;
    private String share;

    public long getCodate() {
        return codate;
    }

    public void setCodate(long codate) {
        this.codate = codate;
    }

    public String getConsdate() {
        return consdate;
    }

    public void setConsdate(String consdate) {
        this.consdate = consdate;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getFortune() {
        return fortune;
    }

    public void setFortune(String fortune) {
        this.fortune = fortune;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
