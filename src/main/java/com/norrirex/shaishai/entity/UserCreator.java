/*
 * Rebuilds User objects from a Parcel and allocates User arrays; the untyped Creator methods
 * forward to typed ones.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class UserCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	public User create(Parcel p) {
		return new User(p);
	}
	public User[] createArray(int size) {
		return new User[size];
	}
}
