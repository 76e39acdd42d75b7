/*
 * Holds one comment record (ids of the author, the replied-to comment and its user, and the photo,
 * plus the text, timestamps and a status) and moves it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor pair up through CREATOR. Fields are written and read in
 * the same fixed order, so adding or reordering a field means changing both methods together.
 * There are no setters, so values enter only through a parcel; the public no-argument constructor
 * leaves every int and the double at zero and every string null.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable
{
    private int id;
    private int userid;
    private int replyid;
    private int replyuserid;
    private String createtime;
    private String updatetime;
    private double createmicrotime;
    private int photoid;
    private String text;
    private int status;
    
    public Comment()
    {
    }
    
    public int getId()
    {
        return this.id;
    }
    
    public int getUserId()
    {
        return this.userid;
    }
    
    public int getReplyId()
    {
        return this.replyid;
    }
    
    public int getReplyUserId()
    {
        return this.replyuserid;
    }
    
    public String getCreateTime()
    {
        return this.createtime;
    }
    
    public int getPhotoId()
    {
        return this.photoid;
    }
    
    public String getText()
    {
        return this.text;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so any mismatch shifts every later field onto the wrong value.
     */
    Comment(Parcel in)
    {
        this.id = in.readInt();
        this.userid = in.readInt();
        this.replyid = in.readInt();
        this.replyuserid = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.createmicrotime = in.readDouble();
        this.photoid = in.readInt();
        this.text = in.readString();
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
        dest.writeInt(this.userid);
        dest.writeInt(this.replyid);
        dest.writeInt(this.replyuserid);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeDouble(this.createmicrotime);
        dest.writeInt(this.photoid);
        dest.writeString(this.text);
        dest.writeInt(this.status);
    }
    
    /**
     * Rebuilds a Comment through the package-private Parcel constructor. newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Creator<Comment>()
    {
        @Override
        public Comment createFromParcel(Parcel source)
        {
            return new Comment(source);
        }
        
        @Override
        public Comment[] newArray(int size)
        {
            return new Comment[size];
        }
    };
}
