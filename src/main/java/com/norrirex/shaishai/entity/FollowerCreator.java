/*
 * Recreates Follower instances from a Parcel and sizes Follower arrays; the Object-typed Creator
 * methods hand off to the typed ones.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class FollowerCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public Follower create(Parcel p) {
		return new Follower(p);
	}
	public Follower[] createArray(int size) {
		return new Follower[size];
	}
}
