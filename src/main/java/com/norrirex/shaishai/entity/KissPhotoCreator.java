/*
 * Raw Parcelable.Creator that rebuilds Photo.KissPhoto objects from a Parcel; the untyped
 * interface methods delegate to typed ones, and newArray returns a real Photo.KissPhoto array so
 * later element casts hold.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class KissPhotoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createKissPhoto(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newKissPhotoArray(size);
    }

    public Photo.KissPhoto createKissPhoto(Parcel source) {
        return new Photo.KissPhoto(source);
    }

    public Photo.KissPhoto[] newKissPhotoArray(int size) {
        return new Photo.KissPhoto[size];
    }

}
