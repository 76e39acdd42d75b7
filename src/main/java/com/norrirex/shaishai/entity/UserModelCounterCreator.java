/*
 * Serves as the Parcelable creator for User.ModelCounter, building instances from a Parcel and
 * allocating arrays via the typed helper methods.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class UserModelCounterCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public User.ModelCounter create(Parcel p) {
		return new User.ModelCounter(p);
	}
	
	public User.ModelCounter[] createArray(int size) {
		return new User.ModelCounter[size];
	}
}
