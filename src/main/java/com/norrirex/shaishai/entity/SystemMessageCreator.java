/*
 * Turns a Parcel back into a SystemMessage and allocates SystemMessage arrays, the untyped Creator
 * methods simply calling the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class SystemMessageCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public SystemMessage create(Parcel p) {
		return new SystemMessage(p);
	}
	
	public SystemMessage[] createArray(int size) {
		return new SystemMessage[size];
	}
}
