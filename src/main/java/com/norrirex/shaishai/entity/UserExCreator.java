/*
 * Rebuilds UserEx objects from a Parcel and allocates UserEx arrays, with the generic Creator
 * methods delegating to the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class UserExCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public UserEx create(Parcel p) {
		return new UserEx(p);
	}
	public UserEx[] createArray(int size) {
		return new UserEx[size];
	}
}
