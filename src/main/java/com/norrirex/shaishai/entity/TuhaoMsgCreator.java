/*
 * Supplies the Parcelable creator for TuhaoMsg: createFromParcel and newArray delegate to the
 * typed create and createArray.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class TuhaoMsgCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public TuhaoMsg create(Parcel p) {
		return new TuhaoMsg(p);
	}
	
	public TuhaoMsg[] createArray(int size) {
		return new TuhaoMsg[size];
	}
}
