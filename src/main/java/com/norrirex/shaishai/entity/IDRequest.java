/*
 * Describes one request tied to a user, a model, a photo and an item, and moves it as a Parcel; it
 * also holds text, timestamps, a flag, a status and an expire time. The STATUS_ and FLAG_
 * constants name values for the status and flag ints. The class itself never checks that a value
 * read from a parcel is one of them. With no public constructor, instances come from CREATOR or a
 * subclass.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IDRequest implements Parcelable
{
    /**
     * Status values are not contiguous (-64, 64, and 0 to 2). A range test such as status > 0
     * therefore matches PENDDING as well as CONFIRMING and REVIEWING, so compare against the
     * constants by equality.
     */
    public static final int STATUS_RECYCLED = -64;
    public static final int STATUS_PENDDING = 64;
    public static final int STATUS_RESPONDED = 0;
    public static final int STATUS_CONFIRMING = 1;
    public static final int STATUS_REVIEWING = 2;
    
    /**
     * Values for the flag field; only 0 and 1 are named.
     */
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_RESPONDING = 1;
    
    private int id;
    private String createtime;
    private String updatetime;
    private String responsetime;
    private int userid;
    private int modelid;
    private int photoid;
    private int itemid;
    private String text;
    private int flag;
    private int status;
    private int expiretime;

    public int getId()
    {
        return id;
    }
    
    public int getUserId()
    {
        return userid;
    }
    
    public int getModelId()
    {
        return modelid;
    }

    public int getItemId()
    {
        return itemid;
    }
    
    public String getText()
    {
        return this.text;
    }
    
    public int getStatus()
    {
        return this.status;
    }
    
    public int getExpireTime()
    {
        return this.expiretime;
    }

    /**
     * Protected so subclasses can reuse it. It reads twelve values in writeToParcel's order: an
     * int, three strings, four ints, a string, then three ints.
     */
    protected IDRequest(Parcel in)
    {
        this.id = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.responsetime = in.readString();
        this.userid = in.readInt();
        this.modelid = in.readInt();
        this.photoid = in.readInt();
        this.itemid = in.readInt();
        this.text = in.readString();
        this.flag = in.readInt();
        this.status = in.readInt();
        this.expiretime = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeInt(this.id);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.responsetime);
        dest.writeInt(this.userid);
        dest.writeInt(this.modelid);
        dest.writeInt(this.photoid);
        dest.writeInt(this.itemid);
        dest.writeString(this.text);
        dest.writeInt(this.flag);
        dest.writeInt(this.status);
        dest.writeInt(this.expiretime);
    }
    
    public static final Parcelable.Creator<IDRequest> CREATOR = new Creator<IDRequest>()
    {
        @Override
        public IDRequest createFromParcel(Parcel source)
        {
            return new IDRequest(source);
        }
        
        @Override
        public IDRequest[] newArray(int size)
        {
            return new IDRequest[size];
        }
    };
}
