/*
 * Records one entry that links a model id, a user id and a count of an item, tagged with a source
 * string and a status, and moves it through a Parcel. Nothing in the class enforces that src or
 * status holds one of the declared constants. Instances come only from the protected Parcel
 * constructor, via CREATOR or a subclass.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelBank implements Parcelable
{
    /**
     * Status codes run from -2 to 1, and the negative ones are REJECTED and DELETED. status >= 0
     * therefore selects SETTLED and UNSETTLED together.
     */
    public static final int STATUS_DELETED = -2;
    public static final int STATUS_REJECTED = -1;
    public static final int STATUS_SETTLED = 1;
    public static final int STATUS_UNSETTLED = 0;
    
    /**
     * Possible values for src, which is stored and parceled as a string, so comparisons need
     * equals rather than ==.
     */
    public static final String SRC_MEMEDA = "memeda";
    public static final String SRC_IDPHOTO = "idphoto";
    public static final String SRC_FLOWER = "flower";
    public static final String SRC_GIFT = "gift";
    
    private int id;
    private String createtime;
    private String updatetime;
    private int modelid;
    private int userid;
    private int itemid;
    private int itemcount;
    private String src;
    private int status;
    
    public int getId()
    {
        return this.id;
    }
    
    public String getCreateTime()
    {
        return this.createtime;
    }
    
    public int getUserId()
    {
        return this.userid;
    }
    
    public int getItemId()
    {
        return this.itemid;
    }
    
    public int getItemCount()
    {
        return this.itemcount;
    }

    /**
     * Reads the nine fields in writeToParcel's order, with src as the third string.
     */
    protected ModelBank(Parcel in)
    {
        this.id = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.modelid = in.readInt();
        this.userid = in.readInt();
        this.itemid = in.readInt();
        this.itemcount = in.readInt();
        this.src = in.readString();
        this.status = in.readInt();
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
        dest.writeInt(this.modelid);
        dest.writeInt(this.userid);
        dest.writeInt(this.itemid);
        dest.writeInt(this.itemcount);
        dest.writeString(this.src);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<ModelBank> CREATOR = new Creator<ModelBank>()
    {
        @Override
        public ModelBank createFromParcel(Parcel source)
        {
            return new ModelBank(source);
        }

        @Override
        public ModelBank[] newArray(int size)
        {
            return new ModelBank[size];
        }
    };
}
