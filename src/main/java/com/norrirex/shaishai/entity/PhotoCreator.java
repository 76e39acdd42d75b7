/*
 * Raw Parcelable.Creator for Photo: its untyped methods forward to typed helpers that build a
 * Photo from a parcel or an empty Photo array.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createPhoto(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPhotoArray(size);
    }

    public Photo createPhoto(Parcel source) {
        return new Photo(source);
    }

    public Photo[] newPhotoArray(int size) {
        return new Photo[size];
    }

}
