/*
 * Rebuilds MatrixItem objects from a Parcel and allocates MatrixItem arrays; createFromParcel and
 * newArray only forward to the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class MatrixItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public MatrixItem create(Parcel p) {
		return new MatrixItem(p);
	}
	public MatrixItem[] createArray(int size) {
		return new MatrixItem[size];
	}
}
