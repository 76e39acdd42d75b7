/*
 * Raw Parcelable.Creator that rebuilds Photo.Counter objects from a Parcel; the untyped methods
 * delegate to typed ones, and newArray returns a real Photo.Counter array so element casts hold.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoCounterCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createCounter(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newCounterArray(size);
    }

    public Photo.Counter createCounter(Parcel source) {
        return new Photo.Counter(source);
    }

    public Photo.Counter[] newCounterArray(int size) {
        return new Photo.Counter[size];
    }

}
