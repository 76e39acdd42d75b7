/*
 * Carries three integers for one user, userid, month and all, exposed through getters and moved
 * between Android components by Parcel.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RomanticValue implements Parcelable{
    private int userid;
    private int month;
    private int all;

    public RomanticValue(){

    }

    public int getUserid() {
        return userid;
    }

    public int getMonth() {
        return month;
    }

    public int getAll() {
        return all;
    }

    /*implement Parcelable START*/
    protected RomanticValue(Parcel src){
        // Read order must match writeToParcel: userid, month, all.
        userid=src.readInt();
        month=src.readInt();
        all=src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(userid);
        dst.writeInt(month);
        dst.writeInt(all);
    }

    public static final Creator<RomanticValue> CREATOR=new RomanticValueCreator();
    /*implement Parcelable END*/
}
