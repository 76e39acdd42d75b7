/*
 * Rebuilds UserProfile objects from a Parcel and allocates UserProfile arrays, the generic Creator
 * methods forwarding to the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class UserProfileCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public UserProfile create(Parcel p) {
		return new UserProfile(p);
	}
	
	public UserProfile[] createArray(int size) {
		return new UserProfile[size];
	}
}
