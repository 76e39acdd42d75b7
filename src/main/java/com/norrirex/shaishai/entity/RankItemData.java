/*
 * Holds an id and a score and defines their sort order: descending by score, ties broken by
 * ascending id; both fields also travel through Parcel.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankItemData implements Parcelable,Comparable{
    private int id;
    private double score;

    public int getId() {
        return id;
    }

    public double getScore() {
        return score;
    }

    /*implement Parcelable START*/
    protected RankItemData(Parcel src){
        id=src.readInt();
        score=src.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(id);
        dst.writeDouble(score);
    }

    public static final Creator<RankItemData> CREATOR=new RankItemDataCreator();
    /*implement Parcelable END*/

    @Override
    public int compareTo(Object another) {
        // Only another RankItemData is accepted; any other object fails the cast.
        RankItemData ano=(RankItemData)another;
        return compareByScore(ano);
    }

    /**
     * Example: score 5 against 3 returns -1, so 5 sorts first; equal scores with ids 2 and 7 give
     * 2-7=-5, so id 2 comes first.
     */
    public int compareByScore(RankItemData another){
        if(this.score>another.score){
            return -1;
        }else if(this.score<another.score){
            return 1;
        }
        return this.id-another.id;
    }

}
