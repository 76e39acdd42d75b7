/*
 * Reads ModelAccount objects back from a Parcel and allocates ModelAccount arrays; the generic
 * Creator methods just delegate to create and createArray.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ModelAccountCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public ModelAccount create(Parcel p) {
		return new ModelAccount(p);
	}
	public ModelAccount[] createArray(int size) {
		return new ModelAccount[size];
	}
}
