/*
 * Supplies the Parcelable creator for IDRequest: it builds instances from a Parcel and allocates
 * arrays, the untyped methods forwarding to typed ones.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class IdRequestCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	public IDRequest create(Parcel p) {
		return new IDRequest(p);
	}
	public IDRequest[] createArray(int size) {
		return new IDRequest[size];
	}
}
