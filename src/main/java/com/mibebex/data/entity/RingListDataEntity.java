/*
 * Adds six string fields describing a ring list to the generic DataEntity and makes the whole
 * object Parcelable. The inherited list, list_count, total_count and isFromCache are written after
 * the list strings. The ring items travel through writeList and readList, which rebuild each
 * RingEntity through its CREATOR. toString prints only the six list_ strings.
 */
package com.mibebex.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RingListDataEntity extends DataEntity<RingEntity> implements Parcelable {
    private String list_name;
    private String list_pic;
    private String list_url;
    private String list_urlpic;
    private String list_content;
    private String list_islike;

    public String getList_islike() {
        return list_islike;
    }

    public void setList_islike(String list_islike) {
        this.list_islike = list_islike;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }

    public String getList_url() {
        return list_url;
    }

    public void setList_url(String list_url) {
        this.list_url = list_url;
    }

    public String getList_urlpic() {
        return list_urlpic;
    }

    public void setList_urlpic(String list_urlpic) {
        this.list_urlpic = list_urlpic;
    }

    public String getList_content() {
        return list_content;
    }

    public void setList_content(String list_content) {
        this.list_content = list_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.list_name);
        dest.writeString(this.list_pic);
        dest.writeString(this.list_url);
        dest.writeString(this.list_urlpic);
        dest.writeString(this.list_content);
        // writeList tags each element with its type, so every RingEntity goes through its own
        // writeToParcel.
        dest.writeList(this.list);
        dest.writeInt(this.list_count);
        dest.writeInt(this.total_count);
        // The boolean travels as one byte: true is written as 1 and false as 0.
        dest.writeByte(this.isFromCache ? (byte) 1 : (byte) 0);
    }

    public RingListDataEntity() {
    }

    /**
     * Reads in the order writeToParcel wrote, so a new field must be added at the same spot in
     * both methods.
     */
    protected RingListDataEntity(Parcel in) {
        this.list_name = in.readString();
        this.list_pic = in.readString();
        this.list_url = in.readString();
        this.list_urlpic = in.readString();
        this.list_content = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is created first.
        // RingEntity's class loader lets it find RingEntity.CREATOR for each element.
        this.list = new ArrayList<RingEntity>();
        in.readList(this.list, RingEntity.class.getClassLoader());
        this.list_count = in.readInt();
        this.total_count = in.readInt();
        // Any nonzero byte counts as true, so the 1 written above reads back as true and 0 as
        // false.
        this.isFromCache = in.readByte() != 0;
    }

    public static final Creator<RingListDataEntity> CREATOR = new Creator<RingListDataEntity>() {
        @Override
        public RingListDataEntity createFromParcel(Parcel source) {
            return new RingListDataEntity(source);
        }

        @Override
        public RingListDataEntity[] newArray(int size) {
            return new RingListDataEntity[size];
        }
    };

    @Override
    public String toString() {
        return "RingListDataEntity{" +
                "list_name='" + list_name + '\'' +
                ", list_pic='" + list_pic + '\'' +
                ", list_url='" + list_url + '\'' +
                ", list_urlpic='" + list_urlpic + '\'' +
                ", list_content='" + list_content + '\'' +
                ", list_islike='" + list_islike + '\'' +
                '}';
    }
}
