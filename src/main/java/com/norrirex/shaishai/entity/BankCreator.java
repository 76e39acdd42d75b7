/*
 * Rebuilds Bank objects from a Parcel and allocates Bank arrays; the untyped Creator methods
 * simply forward to the typed create and createArray.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class BankCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	public Bank create(Parcel p) {
		return new Bank(p);
	}
	public Bank[] createArray(int size) {
		return new Bank[size];
	}
}
