/*
 * Holds the daily recommendation: "ten" and "one" title, image, share and ring strings on top of
 * the inherited ring page. It implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor handle the same fields in the same order,
 * and CREATOR links the framework to that constructor.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DayRecommendDataEntity extends DataEntity<RingEntity> implements Parcelable {
    private String tentitle;
    private String tenpicpath;
    private String tenshare;

    private String oneshare;
    /**
     * Declared apart from the other ten fields, but in the parcel it is still written and read
     * right after tenshare.
     */
    private String tenshartpic;

    public String getTenshartpic() {
        return tenshartpic;
    }

    public void setTenshartpic(String tenshartpic) {
        this.tenshartpic = tenshartpic;
    }

    private String onetitle;
    private String oneringid;
    private String onepicpath;
    private String oneringname;
    private String oneringer;

    public String getOnehpicpath() {
        return onehpicpath;
    }

    public void setOnehpicpath(String onehpicpath) {
        this.onehpicpath = onehpicpath;
    }

    public String getOnespringid() {
        return onespringid;
    }

    public void setOnespringid(String onespringid) {
        this.onespringid = onespringid;
    }

    public String getOnesharepic() {
        return onesharepic;
    }

    public void setOnesharepic(String onesharepic) {
        this.onesharepic = onesharepic;
    }

    /**
     * These three fields are declared after their accessors; in the parcel they come after
     * oneshare and before the list.
     */
    private String onehpicpath;
    private String onespringid;
    private String onesharepic;

    public String getTentitle() {
        return tentitle;
    }

    public void setTentitle(String tentitle) {
        this.tentitle = tentitle;
    }

    public String getTenpicpath() {
        return tenpicpath;
    }

    public void setTenpicpath(String tenpicpath) {
        this.tenpicpath = tenpicpath;
    }

    public String getTenshare() {
        return tenshare;
    }

    public void setTenshare(String tenshare) {
        this.tenshare = tenshare;
    }

    public String getOnetitle() {
        return onetitle;
    }

    public void setOnetitle(String onetitle) {
        this.onetitle = onetitle;
    }

    public String getOneringid() {
        return oneringid;
    }

    public void setOneringid(String oneringid) {
        this.oneringid = oneringid;
    }

    public String getOnepicpath() {
        return onepicpath;
    }

    public void setOnepicpath(String onepicpath) {
        this.onepicpath = onepicpath;
    }

    public String getOneringname() {
        return oneringname;
    }

    public void setOneringname(String oneringname) {
        this.oneringname = oneringname;
    }

    public String getOneringer() {
        return oneringer;
    }

    public void setOneringer(String oneringer) {
        this.oneringer = oneringer;
    }

    public String getOneshare() {
        return oneshare;
    }

    public void setOneshare(String oneshare) {
        this.oneshare = oneshare;
    }

    /**
     * Prints only nine of the string fields; tenshartpic, onehpicpath, onespringid, onesharepic
     * and the inherited list, counts and cache flag are left out.
     */
    @Override
    public String toString() {
        return "DayRecommendDataEntity{" +
                "tentitle='" + tentitle + '\'' +
                ", tenpicpath='" + tenpicpath + '\'' +
                ", tenshare='" + tenshare + '\'' +
                ", onetitle='" + onetitle + '\'' +
                ", oneringid='" + oneringid + '\'' +
                ", onepicpath='" + onepicpath + '\'' +
                ", oneringname='" + oneringname + '\'' +
                ", oneringer='" + oneringer + '\'' +
                ", oneshare='" + oneshare + '\'' +
                '}';
    }

    /**
     * Empty constructor for building the object in code; CREATOR uses the protected Parcel
     * constructor instead.
     */
    public DayRecommendDataEntity() {
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format: thirteen strings, then the list, list_count,
        // total_count and a cache byte. The constructor must read in exactly this order; moving or
        // adding one write without the matching read shifts every later value.
        dest.writeString(this.tentitle);
        dest.writeString(this.tenpicpath);
        dest.writeString(this.tenshare);
        dest.writeString(this.tenshartpic);
        dest.writeString(this.onetitle);
        dest.writeString(this.oneringid);
        dest.writeString(this.onepicpath);
        dest.writeString(this.oneringname);
        dest.writeString(this.oneringer);
        dest.writeString(this.oneshare);
        dest.writeString(this.onehpicpath);
        dest.writeString(this.onespringid);
        dest.writeString(this.onesharepic);
        dest.writeList(this.list);
        dest.writeInt(this.list_count);
        dest.writeInt(this.total_count);
        // The boolean is stored as a byte, with true written as 1 and false as 0.
        dest.writeByte(this.isFromCache ? (byte) 1 : (byte) 0);
    }

    protected DayRecommendDataEntity(Parcel in) {
        this.tentitle = in.readString();
        this.tenpicpath = in.readString();
        this.tenshare = in.readString();
        this.tenshartpic = in.readString();
        this.onetitle = in.readString();
        this.oneringid = in.readString();
        this.onepicpath = in.readString();
        this.oneringname = in.readString();
        this.oneringer = in.readString();
        this.oneshare = in.readString();
        this.onehpicpath = in.readString();
        this.onespringid = in.readString();
        this.onesharepic = in.readString();
        // A fresh ArrayList is created before readList fills it, so after unparceling the list is
        // never the inherited null default. RingEntity's class loader lets the parcel rebuild the
        // elements.
        this.list = new ArrayList<>();
        in.readList(list,RingEntity.class.getClassLoader());
        this.list_count = in.readInt();
        this.total_count = in.readInt();
        // Example: a written byte 1 gives 1 != 0, which is true, while 0 gives false.
        this.isFromCache = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays of this
     * type.
     */
    public static final Creator<DayRecommendDataEntity> CREATOR = new Creator<DayRecommendDataEntity>() {
        @Override
        public DayRecommendDataEntity createFromParcel(Parcel source) {
            return new DayRecommendDataEntity(source);
        }

        @Override
        public DayRecommendDataEntity[] newArray(int size) {
            return new DayRecommendDataEntity[size];
        }
    };
}
