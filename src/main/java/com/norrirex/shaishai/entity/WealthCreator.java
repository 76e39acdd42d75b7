/*
 * Recreates Wealth objects from a Parcel and allocates Wealth arrays; the Object-typed Creator
 * methods pass through to create and createArray.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class WealthCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Wealth create(Parcel p) {
		return new Wealth(p);
	}
	
	public Wealth[] createArray(int size) {
		return new Wealth[size];
	}
}
