/*
 * Holds one system notice with sender and recipient ids, text, an optional URI and a type code,
 * and moves it through Parcel. msgtype is meant to hold one of the TYPE_ constants. The Parcel
 * constructor reads the ten fields in the same order writeToParcel writes them, and that shared
 * order is the only thing linking the two methods.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemMessage implements Parcelable {
    /**
     * Values for msgtype; they are plain ints, so nothing here rejects a value outside 0 to 4.
     */
    public static final int TYPE_COMMON_MSG=0;
    public static final int TYPE_PASS_CONTRACT=1;
    public static final int TYPE_REJECT_CONTRACT=2;
    public static final int TYPE_REMIND_IDPHOTO=3;
    public static final int TYPE_REFERRED=4;

    private int id;
    private String createtime;
    private String updatetime;
    private String expiretime;
    private int fromuid;
    private int touid;
    private String msg;
    private int msgtype;
    private String msguri;
    private int status;

    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getFromuid() {
        return fromuid;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsguri() {
        return msguri;
    }

    /*implement Parcelable START*/
    SystemMessage(Parcel src){
        // Strings and ints alternate here exactly as in writeToParcel; reordering one side without
        // the other shifts every later field.
        id=src.readInt();
        createtime=src.readString();
        updatetime=src.readString();
        expiretime=src.readString();
        fromuid=src.readInt();
        touid=src.readInt();
        msg=src.readString();
        msgtype=src.readInt();
        msguri=src.readString();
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
        dst.writeString(expiretime);
        dst.writeInt(fromuid);
        dst.writeInt(touid);
        dst.writeString(msg);
        dst.writeInt(msgtype);
        dst.writeString(msguri);
        dst.writeInt(status);
    }

    public static final Creator<SystemMessage> CREATOR=new SystemMessageCreator();
    /*implement Parcelable END*/
}
