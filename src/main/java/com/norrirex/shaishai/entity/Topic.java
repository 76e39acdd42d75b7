/*
 * Holds one topic with its title, tag, description, cover URI, priority, flag and status, and
 * moves it through Parcel. isNormal and isExpired compare status against the STATUS_ constants.
 * The Parcel constructor and writeToParcel share one field order.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {

    /**
     * A single bit value meant for flag; nothing in this class tests it.
     */
    public static final int FLAG_RECOMMAND=1;

    /**
     * Status values are 0 normal, -1 expired and -2 deleted. A deleted topic, or any other value,
     * makes both isNormal and isExpired return false, so a caller must not treat "not expired" as
     * "normal".
     */
    public static final int STATUS_NORMAL=0;
    public static final int STATUS_EXPIRED=-1;
    public static final int STATUS_DELETED=-2;

    private int id;
    private String createtime;
    private String updatetime;

    private String tag;
    private String photouri;
    private String title;
    private String description;
    private int priority;
    private int flag;
    private int status;

    public Topic(){

    }

    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTag() {
        return tag;
    }

    public String getPhotouri() {
        return photouri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNormal(){
        return this.status==STATUS_NORMAL;
    }

    public boolean isExpired(){
        return this.status==STATUS_EXPIRED;
    }

    /*implement Parcelable START*/
    Topic(Parcel src){
        // Reads the ten fields in the order writeToParcel writes them; strings written as null
        // come back null.
        id=src.readInt();
        createtime=src.readString();
        updatetime=src.readString();
        tag=src.readString();
        photouri=src.readString();
        title=src.readString();
        description=src.readString();
        priority=src.readInt();
        flag=src.readInt();
        status=src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(id);
        dst.writeString(createtime);
        dst.writeString(updatetime);
        dst.writeString(tag);
        dst.writeString(photouri);
        dst.writeString(title);
        dst.writeString(description);
        dst.writeInt(priority);
        dst.writeInt(flag);
        dst.writeInt(status);
    }

    public static final Creator<Topic> CREATOR=new TopicCreator();
    /*implement Parcelable END*/
}
