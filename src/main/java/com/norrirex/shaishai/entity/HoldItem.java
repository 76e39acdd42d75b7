/*
 * Records a count of one item held by an owner, with three timestamp strings, and passes it
 * through a Parcel. Values come either from setters on a default-constructed instance (id, itemid,
 * itemcount) or from a parcel via CREATOR. ownerid and the timestamps can only be filled from a
 * parcel, so a hand-built instance writes null strings and a zero owner id.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HoldItem implements Parcelable
{
    private int id;
    private String createtime;
    private String updatetime;
    private String autotime;
    private int ownerid;
    private int itemid;
    private int itemcount;
    
    public HoldItem()
    {
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     * Null on an instance built with the default constructor, since no setter assigns autotime.
     */
    public String getAutoTime()
    {
        return autotime;
    }
    
    public int getItemId()
    {
        return this.itemid;
    }
    
    public void setItemId(int itemid)
    {
        this.itemid = itemid;
    }
    
    public int getItemCount()
    {
        return this.itemcount;
    }
    
    public void setItemCount(int itemcount)
    {
        this.itemcount = itemcount;
    }

    /**
     * Reads the seven fields in writeToParcel's order: id, three strings, then owner, item and
     * count.
     */
    HoldItem(Parcel in)
    {
        this.id = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.autotime = in.readString();
        this.ownerid = in.readInt();
        this.itemid = in.readInt();
        this.itemcount = in.readInt();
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
        dest.writeString(this.autotime);
        dest.writeInt(this.ownerid);
        dest.writeInt(this.itemid);
        dest.writeInt(this.itemcount);
    }

    public static final Parcelable.Creator<HoldItem> CREATOR = new Creator<HoldItem>()
    {
        @Override
        public HoldItem createFromParcel(Parcel source)
        {
            return new HoldItem(source);
        }

        @Override
        public HoldItem[] newArray(int size)
        {
            return new HoldItem[size];
        }
    };
}
