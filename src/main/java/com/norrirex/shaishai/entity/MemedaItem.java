/*
 * Extends MatrixItem with an item id, an image URI and a score, read from the same Cursor row or
 * Parcel as the base fields. Both constructors call the MatrixItem constructor first.
 * writeToParcel writes the base fields before the three new ones, so the parcel layout is the
 * fifteen MatrixItem values followed by these three.
 */
package com.norrirex.shaishai.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class MemedaItem extends MatrixItem
{
    /**
     * This itemid is separate from MatrixItem's id: getItemId returns this field, while getId
     * still returns the base id.
     */
    private int itemid;
    private String memedaphotouri;
    private int memedascore;
    
    public MemedaItem()
    {
    }
    
    public MemedaItem(Cursor cursor)
    {
        super(cursor);
        
        // Missing columns leave defaults just as in MatrixItem, and a null cursor leaves both the
        // base part and these three fields at defaults.
        if (cursor != null)
        {
            int index;
            
            index = cursor.getColumnIndex("itemid");
            if (index >= 0)
                this.itemid = cursor.getInt(index);
            
            index = cursor.getColumnIndex("memedaphotouri");
            if (index >= 0)
                this.memedaphotouri = cursor.getString(index);
            
            index = cursor.getColumnIndex("memedascore");
            if (index >= 0)
                this.memedascore = cursor.getInt(index);
        }
    }
    
    public int getItemId()
    {
        return this.itemid;
    }
    
    public String getMemedaPhotoUri()
    {
        return this.memedaphotouri;
    }
    
    public int getMemedaScore()
    {
        return this.memedascore;
    }

    /**
     * super(in) must run first because it consumes the base values; the three reads here start
     * where it stopped.
     */
    private MemedaItem(Parcel in)
    {
        super(in);

        this.itemid = in.readInt();
        this.memedaphotouri = in.readString();
        this.memedascore = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        super.writeToParcel(dest, flag);
        
        dest.writeInt(this.itemid);
        dest.writeString(this.memedaphotouri);
        dest.writeInt(this.memedascore);
    }

    public static final Parcelable.Creator<MemedaItem> CREATOR = new Creator<MemedaItem>()
    {
        @Override
        public MemedaItem createFromParcel(Parcel source)
        {
            return new MemedaItem(source);
        }

        @Override
        public MemedaItem[] newArray(int size)
        {
            return new MemedaItem[size];
        }
    };
}
