/*
 * Holds a user's account figures and passes them through a Parcel: balance and value as floats, a
 * threshold, a start and end day, and two booleans. The class is final and has no setters. After
 * the empty constructor all figures are zero and false, so populated instances come from CREATOR.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class ModelAccount implements Parcelable
{
    private int userid;
    private String createtime;
    private String updatetime;
    private float balance;
    private float value;
    private int threshold;
    private boolean drawable;
    private int startday;
    private int endday;
    private boolean hasdrawn;
    
    public ModelAccount()
    {
    }
    
    /**
     * The cast truncates toward zero: a balance of 12.9 gives 12, and -3.7 gives -3.
     */
    public int getBalanceInt()
    {
        return (int)balance;
    }
    
    public float getValue()
    {
        return this.value;
    }
    
    /**
     * Same truncation as getBalanceInt, so a value of 0.99 reads as 0.
     */
    public int getValueInt()
    {
        return (int)value;
    }
    
    public int getThreshold()
    {
        return this.threshold;
    }
    
    public boolean isDrawable()
    {
        return this.drawable;
    }
    
    public int getStartDay()
    {
        return this.startday;
    }
    
    public int getEndDay()
    {
        return this.endday;
    }
    
    public boolean isHasDrawn()
    {
        return this.hasdrawn;
    }

    ModelAccount(Parcel in)
    {
        this.userid = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.balance = in.readFloat();
        this.value = in.readFloat();
        this.threshold = in.readInt();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and any positive int reads back as
        // true.
        this.drawable = (in.readInt() > 0);
        this.startday = in.readInt();
        this.endday = in.readInt();
        this.hasdrawn = (in.readInt() > 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeInt(this.userid);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeFloat(this.balance);
        dest.writeFloat(this.value);
        dest.writeInt(this.threshold);
        dest.writeInt(this.drawable ? 1 : 0);
        dest.writeInt(this.startday);
        dest.writeInt(this.endday);
        dest.writeInt(this.hasdrawn ? 1 : 0);
    }

    public static final Parcelable.Creator<ModelAccount> CREATOR = new Creator<ModelAccount>()
    {
        @Override
        public ModelAccount createFromParcel(Parcel source)
        {
            return new ModelAccount(source);
        }

        @Override
        public ModelAccount[] newArray(int size)
        {
            return new ModelAccount[size];
        }
    };
}
