/*
 * Recreates ModelEx objects from a Parcel and sizes ModelEx arrays; createFromParcel and newArray
 * pass straight through to the typed methods.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ModelExCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ModelEx create(Parcel p) {
		return new ModelEx(p);
	}
	
	public ModelEx[] createArray(int size) {
		return new ModelEx[size];
	}
}
