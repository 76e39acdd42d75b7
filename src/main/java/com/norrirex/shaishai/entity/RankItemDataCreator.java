/*
 * Raw Parcelable.Creator that rebuilds RankItemData objects from a Parcel; the untyped methods
 * delegate to typed ones, and newArray returns a real RankItemData array so later element casts
 * hold.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class RankItemDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createRankItemData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newRankItemDataArray(size);
    }

    public RankItemData createRankItemData(Parcel source) {
        return new RankItemData(source);
    }

    public RankItemData[] newRankItemDataArray(int size) {
        return new RankItemData[size];
    }

}
