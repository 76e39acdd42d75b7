/*
 * Carries three values through a Parcel, written and read in this order: an item id, an image URI
 * string and a score. The public no-argument constructor leaves them at 0, null and 0. There are
 * no setters, so non-default values reach an instance only via CREATOR.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemedaExtraItem implements Parcelable
{
    private int itemid;
    private String memedaphotouri;
    private int memedascore;
    
    public MemedaExtraItem()
    {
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
     * The order must stay int, string, int to match writeToParcel.
     */
    MemedaExtraItem(Parcel in)
    {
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
        dest.writeInt(this.itemid);
        dest.writeString(this.memedaphotouri);
        dest.writeInt(this.memedascore);
    }

    public static final Parcelable.Creator<MemedaExtraItem> CREATOR = new Creator<MemedaExtraItem>()
    {
        @Override
        public MemedaExtraItem createFromParcel(Parcel source)
        {
            return new MemedaExtraItem(source);
        }

        @Override
        public MemedaExtraItem[] newArray(int size)
        {
            return new MemedaExtraItem[size];
        }
    };
}
