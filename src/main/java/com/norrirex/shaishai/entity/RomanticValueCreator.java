/*
 * Rebuilds RomanticValue objects from a Parcel and allocates RomanticValue arrays; the
 * Object-typed Creator methods delegate to create and createArray.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class RomanticValueCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RomanticValue create(Parcel p) {
		return new RomanticValue(p);
	}
	
	public RomanticValue[] createArray(int size) {
		return new RomanticValue[size];
	}
}
