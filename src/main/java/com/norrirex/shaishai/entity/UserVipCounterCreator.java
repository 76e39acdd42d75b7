/*
 * Acts as the Parcelable creator for User.VipCounter, building one from a Parcel or allocating an
 * array through the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class UserVipCounterCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public User.VipCounter create(Parcel p) {
		return new User.VipCounter(p);
	}
	
	public User.VipCounter[] createArray(int size) {
		return new User.VipCounter[size];
	}
}
