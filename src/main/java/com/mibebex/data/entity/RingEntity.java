/*
 * Models one ring record as a mutable bean that Gson can fill from JSON and that Android can carry
 * between components as a Parcelable. Two nested Parcelable beans, SynopsisBean and CoprinfoBean,
 * travel inside it: writeToParcel embeds them with writeParcelable, and the Parcel constructor
 * restores them with readParcelable. Each of the three types pairs a writeToParcel method with a
 * protected Parcel constructor. That constructor must read the same values in the same order and
 * with the same types, because a Parcel stores values by position, not by name. Each CREATOR is
 * the hook Android uses to rebuild instances.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Mutable bean with no validation. Every setter and both public constructors store exactly what
 * they are given, and Parcel reading restores the values that were written, null strings included.
 */
public class RingEntity implements Parcelable {
    private String name;
    private int type;
    private String picpath;
    private String ringid;
    private String springid;
    private int iscrbt;
    /**
     * Parcelled as a nested Parcelable. The Parcel constructor is the only code here that assigns
     * it, so after either public constructor it is null.
     */
    private SynopsisBean synopsis;
    private int isnew;
    /**
     * Handled like synopsis: within this class only the Parcel constructor sets it, and it is null
     * after either public constructor.
     */
    private CoprinfoBean coprinfo;
    private String songer;
    private int playtime;
    private int ishot;
    /**
     * The only long field, and so the one value parcelled with writeLong and readLong; every other
     * number here is an int.
     */
    private long rtime;
    /**
     * Declared here but parcelled after sourcetype, so its position in the Parcel does not follow
     * declaration order.
     */
    private int source;
    private int isringing;
    private int isbell;
    private int issearch;
    private int isdiy;
    private int ringtype;
    private int diystate;
    private int islike;//是否酷听

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Gson reads this value from the JSON key url, not playUrl. Changing the annotation changes
     * which key fills the field, while renaming the Java field does not.
     */
    @SerializedName("url")
    private String playUrl;
    private String sourceid;
    private String introduction;
    private String caller;
    private int sourcetype;
    private int wavplaytime;
    private int sptype;
    /**
     * Both shareurl and islike are parcelled after sptype; toString omits them, along with
     * springid and source.
     */
    private String shareurl;//分享地址

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSpringid() {
        return springid;
    }

    public void setSpringid(String springid) {
        this.springid = springid;
    }

    /**
     * Concatenates the fields into a debugging string. A null field or nested bean prints as null,
     * and a non-null nested bean uses its own toString.
     */
    @Override
    public String toString() {
        return "RingEntity{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", picpath='" + picpath + '\'' +
                ", ringid='" + ringid + '\'' +
                ", iscrbt=" + iscrbt +
                ", synopsis=" + synopsis +
                ", isnew=" + isnew +
                ", coprinfo=" + coprinfo +
                ", songer='" + songer + '\'' +
                ", playtime=" + playtime +
                ", ishot=" + ishot +
                ", rtime=" + rtime +
                ", isringing=" + isringing +
                ", isbell=" + isbell +
                ", issearch=" + issearch +
                ", isdiy=" + isdiy +
                ", ringtype=" + ringtype +
                ", diystate=" + diystate +
                ", playUrl='" + playUrl + '\'' +
                ", sourceid='" + sourceid + '\'' +
                ", introduction='" + introduction + '\'' +
                ", caller='" + caller + '\'' +
                ", sourcetype=" + sourcetype +
                ", wavplaytime=" + wavplaytime +
                ", sptype=" + sptype +
                '}';
    }

    /**
     * Leaves every field at its Java default, null for references and 0 for numbers. Gson can use
     * this no-argument constructor before it fills fields from JSON.
     */
    public RingEntity() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getRingid() {
        return ringid;
    }

    public void setRingid(String ringid) {
        this.ringid = ringid;
    }

    public int getIscrbt() {
        return iscrbt;
    }

    public void setIscrbt(int iscrbt) {
        this.iscrbt = iscrbt;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getSonger() {
        return songer;
    }

    public void setSonger(String songer) {
        this.songer = songer;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public int getIsringing() {
        return isringing;
    }

    public void setIsringing(int isringing) {
        this.isringing = isringing;
    }

    public int getIsbell() {
        return isbell;
    }

    public void setIsbell(int isbell) {
        this.isbell = isbell;
    }

    public int getIssearch() {
        return issearch;
    }

    public void setIssearch(int issearch) {
        this.issearch = issearch;
    }

    public int getIsdiy() {
        return isdiy;
    }

    public void setIsdiy(int isdiy) {
        this.isdiy = isdiy;
    }

    public int getRingtype() {
        return ringtype;
    }

    public void setRingtype(int ringtype) {
        this.ringtype = ringtype;
    }

    public int getDiystate() {
        return diystate;
    }

    public void setDiystate(int diystate) {
        this.diystate = diystate;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }

    public int getWavplaytime() {
        return wavplaytime;
    }

    public void setWavplaytime(int wavplaytime) {
        this.wavplaytime = wavplaytime;
    }

    public int getSptype() {
        return sptype;
    }

    public void setSptype(int sptype) {
        this.sptype = sptype;
    }

    /**
     * Sets every field except synopsis and coprinfo, which stay null. Its parameter order matches
     * neither the declarations nor the Parcel exactly: islike comes right after diystate, and
     * source comes after sourcetype. Many neighbouring parameters share a type, in runs of int and
     * String, so two swapped arguments compile without error and only show up as wrong values.
     */
    public RingEntity(String name, int type, String picpath, String ringid, String springid, int iscrbt,
                      int isnew, String songer, int playtime, int ishot, long rtime, int isringing, int isbell, int issearch,
                      int isdiy, int ringtype, int diystate, int islike, String playUrl, String sourceid, String introduction, String caller,
                      int sourcetype, int source, int wavplaytime, int sptype, String shareurl) {
        this.name = name;
        this.type = type;
        this.picpath = picpath;
        this.ringid = ringid;
        this.springid = springid;
        this.iscrbt = iscrbt;
        this.isnew = isnew;
        this.songer = songer;
        this.playtime = playtime;
        this.ishot = ishot;
        this.rtime = rtime;
        this.isringing = isringing;
        this.isbell = isbell;
        this.issearch = issearch;
        this.isdiy = isdiy;
        this.ringtype = ringtype;
        this.diystate = diystate;
        this.islike = islike;
        this.playUrl = playUrl;
        this.sourceid = sourceid;
        this.introduction = introduction;
        this.caller = caller;
        this.sourcetype = sourcetype;
        this.source = source;
        this.wavplaytime = wavplaytime;
        this.sptype = sptype;
        this.shareurl = shareurl;
    }

    /**
     * Three-string bean nested in RingEntity. The outer writeToParcel embeds it with
     * writeParcelable, which records its class name so that readParcelable can find CREATOR when
     * reading it back.
     */
    public static class SynopsisBean implements Parcelable {
        private String stype;
        private String sinfo;
        private String surltype;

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

        @Override
        public String toString() {
            return "SynopsisBean{" +
                    "stype='" + stype + '\'' +
                    ", sinfo='" + sinfo + '\'' +
                    ", surltype='" + surltype + '\'' +
                    '}';
        }

        /**
         * Returns 0 because no field is a file descriptor, the only content flag Parcelable
         * defines for this mask.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes stype, sinfo and surltype in that order. The Parcel constructor below must read
         * them in the same order, because a Parcel holds values by position, not by name.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stype);
            dest.writeString(this.sinfo);
            dest.writeString(this.surltype);
        }

        public SynopsisBean() {
        }

        /**
         * Reads the three strings in write order; a field written as null reads back as null.
         */
        protected SynopsisBean(Parcel in) {
            this.stype = in.readString();
            this.sinfo = in.readString();
            this.surltype = in.readString();
        }

        /**
         * Parcel finds this field by name through reflection, so it must stay public, static and
         * named CREATOR.
         */
        public static final Creator<SynopsisBean> CREATOR = new Creator<SynopsisBean>() {
            @Override
            public SynopsisBean createFromParcel(Parcel source) {
                return new SynopsisBean(source);
            }

            @Override
            public SynopsisBean[] newArray(int size) {
                return new SynopsisBean[size];
            }
        };
    }

    /**
     * Four-string bean parcelled the same way as SynopsisBean, in the order type, price, cflag,
     * promote. Its type is a String and is unrelated to the int type of the outer class.
     */
    public static class CoprinfoBean implements Parcelable {
        private String type;
        private String price;
        private String cflag;
        private String promote;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCflag() {
            return cflag;
        }

        public void setCflag(String cflag) {
            this.cflag = cflag;
        }

        public String getPromote() {
            return promote;
        }

        public void setPromote(String promote) {
            this.promote = promote;
        }

        @Override
        public String toString() {
            return "CoprinfoBean{" +
                    "type='" + type + '\'' +
                    ", price='" + price + '\'' +
                    ", cflag='" + cflag + '\'' +
                    ", promote='" + promote + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.price);
            dest.writeString(this.cflag);
            dest.writeString(this.promote);
        }

        public CoprinfoBean() {
        }

        /**
         * Must mirror writeToParcel above field for field. Reading price before type, for example,
         * would silently swap the two values, since both are strings.
         */
        protected CoprinfoBean(Parcel in) {
            this.type = in.readString();
            this.price = in.readString();
            this.cflag = in.readString();
            this.promote = in.readString();
        }

        public static final Creator<CoprinfoBean> CREATOR = new Creator<CoprinfoBean>() {
            @Override
            public CoprinfoBean createFromParcel(Parcel source) {
                return new CoprinfoBean(source);
            }

            @Override
            public CoprinfoBean[] newArray(int size) {
                return new CoprinfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 29 fields, with source moved after sourcetype and islike placed after sptype
     * rather than at their declaration spots. RingEntity(Parcel) repeats this exact sequence, so a
     * new field must go in at the same position in both methods, with matching write and read
     * types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.picpath);
        dest.writeString(this.ringid);
        dest.writeString(this.springid);
        dest.writeInt(this.iscrbt);
        // A null synopsis or coprinfo is written as a null marker and comes back as null, so
        // neither needs a check before writing.
        dest.writeParcelable(this.synopsis, flags);
        dest.writeInt(this.isnew);
        dest.writeParcelable(this.coprinfo, flags);
        dest.writeString(this.songer);
        dest.writeInt(this.playtime);
        dest.writeInt(this.ishot);
        // rtime uses writeLong; pairing it with readInt on the reading side would misalign every
        // later read.
        dest.writeLong(this.rtime);
        dest.writeInt(this.isringing);
        dest.writeInt(this.isbell);
        dest.writeInt(this.issearch);
        dest.writeInt(this.isdiy);
        dest.writeInt(this.ringtype);
        dest.writeInt(this.diystate);
        dest.writeString(this.playUrl);
        dest.writeString(this.sourceid);
        dest.writeString(this.introduction);
        dest.writeString(this.caller);
        dest.writeInt(this.sourcetype);
        dest.writeInt(this.source);
        dest.writeInt(this.wavplaytime);
        dest.writeInt(this.sptype);
        dest.writeInt(this.islike);
        dest.writeString(this.shareurl);
    }

    /**
     * Restores fields in the order writeToParcel wrote them. Any drift between the two misaligns
     * all later reads, for example an int read where a string was written.
     */
    protected RingEntity(Parcel in) {
        this.name = in.readString();
        this.type = in.readInt();
        this.picpath = in.readString();
        this.ringid = in.readString();
        this.springid = in.readString();
        this.iscrbt = in.readInt();
        // Each nested bean's own class loader is passed so that readParcelable can resolve the
        // class name stored by writeParcelable.
        this.synopsis = in.readParcelable(SynopsisBean.class.getClassLoader());
        this.isnew = in.readInt();
        this.coprinfo = in.readParcelable(CoprinfoBean.class.getClassLoader());
        this.songer = in.readString();
        this.playtime = in.readInt();
        this.ishot = in.readInt();
        this.rtime = in.readLong();
        this.isringing = in.readInt();
        this.isbell = in.readInt();
        this.issearch = in.readInt();
        this.isdiy = in.readInt();
        this.ringtype = in.readInt();
        this.diystate = in.readInt();
        this.playUrl = in.readString();
        this.sourceid = in.readString();
        this.introduction = in.readString();
        this.caller = in.readString();
        this.sourcetype = in.readInt();
        this.source = in.readInt();
        this.wavplaytime = in.readInt();
        this.sptype = in.readInt();
        this.islike = in.readInt();
        this.shareurl = in.readString();
    }

    /**
     * Used by the framework, and by readList in RingListDataEntity, to rebuild instances through
     * the protected Parcel constructor.
     */
    public static final Creator<RingEntity> CREATOR = new Creator<RingEntity>() {
        @Override
        public RingEntity createFromParcel(Parcel source) {
            return new RingEntity(source);
        }

        @Override
        public RingEntity[] newArray(int size) {
            return new RingEntity[size];
        }
    };
}
