package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the romantic rank ("romantics" in RomanticRankList): a vip, a model and their score.
 */
public class RomanticRankItemData implements Parcelable {
    private int vipid;
    private int modelid;
    private double score;

    public int getVipId() {
        return vipid;
    }

    public int getModelId() {
        return modelid;
    }

    public double getScore() {
        return score;
    }

    /*implement Parcelable START*/
    RomanticRankItemData(Parcel src) {
        vipid = src.readInt();
        modelid = src.readInt();
        score = src.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(vipid);
        dst.writeInt(modelid);
        dst.writeDouble(score);
    }

    public static final Creator<RomanticRankItemData> CREATOR = new RomanticRankItemDataCreator();
    /*implement Parcelable END*/
}
