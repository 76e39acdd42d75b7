/*
 * Carries one follow relation across a Parcel: its id, the following and follower ids, two
 * timestamp strings and a status. The package-private Parcel constructor, reached through CREATOR,
 * reads the six fields in the same order writeToParcel writes them. There are no getters, setters
 * or public constructor, so values can only arrive from a parcel.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Follower implements Parcelable
{
    private int id;
    private String createtime;
    private String updatetime;
    private int followingid;
    private int followerid;
    private int status;
    
    /**
     * The order must match writeToParcel field for field: an int, two strings, then three ints.
     */
    Follower(Parcel in)
    {
        this.id = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.followingid = in.readInt();
        this.followerid = in.readInt();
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
        dest.writeInt(this.followingid);
        dest.writeInt(this.followerid);
        dest.writeInt(this.status);
    }
    
    public static final Parcelable.Creator<Follower> CREATOR = new Creator<Follower>()
    {
        @Override
        public Follower createFromParcel(Parcel source)
        {
            return new Follower(source);
        }
        
        @Override
        public Follower[] newArray(int size)
        {
            return new Follower[size];
        }
    };
}
