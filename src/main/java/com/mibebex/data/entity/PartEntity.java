/*
 * Describes one content section: name, summary, images, ids, share data, a type number, an
 * optional Synopsis block and an optional list of RingEntity items. It implements Parcelable.
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * the same order, with the nested Synopsis and the ring list rebuilt through their own CREATOR or
 * class loader. islike and editer are not part of that sequence, so they are lost when an instance
 * is parceled.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description : Part entity
 */

public class PartEntity implements Parcelable {

    private String name;
    private String summary;
    private String picpath;
    private String spcode;
    private String pid;
    private String headpicpath;
    private String utime;
    private String shareurl;
    private String sharenum;
    private int ptype;
    /**
     * Null unless set; the 14-argument constructor fills neither this field nor ringEntities.
     */
    private Synopsis synopsis;
    private List<RingEntity> ringEntities;
    /**
     * A click timestamp kept per section as a long; unlike islike and editer, it travels through
     * the parcel.
     */
    private long lastClickTime;
    private String shareurlpic;

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getEditer() {
        return editer;
    }

    public void setEditer(String editer) {
        this.editer = editer;
    }

    /**
     * Declared after their accessors. Both are set by setters or by the long constructor, but they
     * are never written to or read from a parcel, so a rebuilt copy has them as null.
     */
    private String islike;
    private String editer;

    public String getShareurlpic() {
        return shareurlpic;
    }

    public void setShareurlpic(String shareurlpic) {
        this.shareurlpic = shareurlpic;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public List<RingEntity> getRingEntities() {
        return ringEntities;
    }

    public void setRingEntities(List<RingEntity> ringEntities) {
        this.ringEntities = ringEntities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getSpcode() {
        return spcode;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getHeadpicpath() {
        return headpicpath;
    }

    public void setHeadpicpath(String headpicpath) {
        this.headpicpath = headpicpath;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public Synopsis getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(Synopsis synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * The no-argument constructor leaves every String and object field null, and ptype and
     * lastClickTime at 0.
     */
    public PartEntity() {
    }

    @Override
    public String toString() {
        // Omits islike, editer, lastClickTime, shareurlpic and ringEntities. synopsis prints
        // through the default Object toString, because Synopsis does not override it.
        return "PartEntity{" +
                "name='" + name + '\'' +
                ", summary='" + summary + '\'' +
                ", picpath='" + picpath + '\'' +
                ", spcode='" + spcode + '\'' +
                ", pid='" + pid + '\'' +
                ", headpicpath='" + headpicpath + '\'' +
                ", utime='" + utime + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", sharenum='" + sharenum + '\'' +
                ", ptype=" + ptype +
                ", synopsis=" + synopsis +
                '}';
    }

    /**
     * The parameter order differs from the field order: islike and editer come between spcode and
     * pid, and lastClickTime sits before shareurl, so several String arguments in a row can be
     * swapped without notice. synopsis and ringEntities stay null.
     */
    public PartEntity(String name, String summary, String picpath, String spcode, String islike, String editer, String pid, String headpicpath, String utime, long lastClickTime, String shareurl, String sharenum, String shareurlpic, int ptype) {
        this.name = name;
        this.summary = summary;
        this.picpath = picpath;
        this.spcode = spcode;
        this.islike = islike;
        this.editer = editer;
        this.pid = pid;
        this.headpicpath = headpicpath;
        this.utime = utime;
        this.lastClickTime = lastClickTime;
        this.shareurl = shareurl;
        this.sharenum = sharenum;
        this.shareurlpic = shareurlpic;
        this.ptype = ptype;
    }

    /**
     * Synopsis writes and reads stype, sinfo and surltype in that order; its CREATOR rebuilds it
     * through the protected Parcel constructor.
     */
    public static class Synopsis implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stype);
            dest.writeString(this.sinfo);
            dest.writeString(this.surltype);
        }

        public String getStype() {
            return stype;
        }

        public void setStype(String stype) {
            this.stype = stype;
        }

        public String getSinfo() {
            return sinfo;
        }

        public void setSinfo(String sinfo) {
            this.sinfo = sinfo;
        }

        public String getSurltype() {
            return surltype;
        }

        public void setSurltype(String surltype) {
            this.surltype = surltype;
        }

        private String stype;// 1段落 2文字 3图片 4彩铃 5详情
        private String sinfo;
        private String surltype; //1app推荐2活动

        public Synopsis() {
        }

        protected Synopsis(Parcel in) {
            this.stype = in.readString();
            this.sinfo = in.readString();
            this.surltype = in.readString();
        }

        public static final Creator<Synopsis> CREATOR = new Creator<Synopsis>() {
            @Override
            public Synopsis createFromParcel(Parcel source) {
                return new Synopsis(source);
            }

            @Override
            public Synopsis[] newArray(int size) {
                return new Synopsis[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel format is seven strings, lastClickTime, three strings, ptype, synopsis and
        // then the ring list. The Parcel constructor must mirror this order exactly; moving one
        // write without the matching read would throw every later read out of step.
        dest.writeString(this.name);
        dest.writeString(this.summary);
        dest.writeString(this.picpath);
        dest.writeString(this.spcode);
        dest.writeString(this.pid);
        dest.writeString(this.headpicpath);
        dest.writeString(this.utime);
        dest.writeLong(this.lastClickTime);
        dest.writeString(this.shareurl);
        dest.writeString(this.sharenum);
        dest.writeString(this.shareurlpic);
        dest.writeInt(this.ptype);
        // writeParcelable records the concrete class along with the data, so a null synopsis comes
        // back as null and a set one is rebuilt by Synopsis.CREATOR.
        dest.writeParcelable(this.synopsis, flags);
        // writeTypedList writes the count and then each RingEntity without class names, so the
        // reader must use RingEntity.CREATOR, as createTypedArrayList does.
        dest.writeTypedList(this.ringEntities);
    }

    protected PartEntity(Parcel in) {
        this.name = in.readString();
        this.summary = in.readString();
        this.picpath = in.readString();
        this.spcode = in.readString();
        this.pid = in.readString();
        this.headpicpath = in.readString();
        this.utime = in.readString();
        this.lastClickTime = in.readLong();
        this.shareurl = in.readString();
        this.sharenum = in.readString();
        this.shareurlpic = in.readString();
        this.ptype = in.readInt();
        // Synopsis's class loader is passed so the framework can find the class by the name that
        // writeParcelable wrote.
        this.synopsis = in.readParcelable(Synopsis.class.getClassLoader());
        // Builds a new ArrayList of RingEntity with its CREATOR; a null list written by
        // writeTypedList comes back as null.
        this.ringEntities = in.createTypedArrayList(RingEntity.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild PartEntity instances and arrays.
     */
    public static final Creator<PartEntity> CREATOR = new Creator<PartEntity>() {
        @Override
        public PartEntity createFromParcel(Parcel source) {
            return new PartEntity(source);
        }

        @Override
        public PartEntity[] newArray(int size) {
            return new PartEntity[size];
        }
    };
}
