/*
 * Holds a score record keyed by photo id and moves it through a Parcel. Besides the photo id it
 * carries model, creator and kisser ids, a score and its maximum, timestamps and a status. There
 * is no public constructor or setter, so instances come from CREATOR, which reads the nine fields
 * in writeToParcel's order.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Memeda implements Parcelable
{
    private int photoid;
    private String createtime;
    private String updatetime;
    private int modelid;
    private int creator;
    private int kisser;
    private int maxscore;
    private int score;
    private int status;
    
    public int getPhotoId()
    {
        return this.photoid;
    }
    
    public int getKisser()
    {
        return this.kisser;
    }
    
    public int getMaxScore()
    {
        return this.maxscore;
    }
    
    public int getScore()
    {
        return this.score;
    }
    
    /**
     * True when a kisser id is set (greater than zero) but the score is zero or below. Kisser 5
     * with score 0 gives true; kisser 0 with any score, or kisser 5 with score 3, gives false.
     * maxscore plays no part.
     */
    public boolean isUnscoredKiss()
    {
        return ((this.kisser > 0) && (this.score <= 0));
    }

    Memeda(Parcel in)
    {
        this.photoid = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.modelid = in.readInt();
        this.creator = in.readInt();
        this.kisser = in.readInt();
        this.maxscore = in.readInt();
        this.score = in.readInt();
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
        dest.writeInt(this.photoid);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeInt(this.modelid);
        dest.writeInt(this.creator);
        dest.writeInt(this.kisser);
        dest.writeInt(this.maxscore);
        dest.writeInt(this.score);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<Memeda> CREATOR = new Creator<Memeda>()
    {
        @Override
        public Memeda createFromParcel(Parcel source)
        {
            return new Memeda(source);
        }

        @Override
        public Memeda[] newArray(int size)
        {
            return new Memeda[size];
        }
    };
}
