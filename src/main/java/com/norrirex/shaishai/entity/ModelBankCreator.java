/*
 * Rebuilds ModelBank instances from a Parcel and allocates ModelBank arrays, with the untyped
 * Creator entry points forwarding to typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ModelBankCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	public ModelBank create(Parcel p) {
		return new ModelBank(p);
	}
	public ModelBank[] createArray(int size) {
		return new ModelBank[size];
	}
}
