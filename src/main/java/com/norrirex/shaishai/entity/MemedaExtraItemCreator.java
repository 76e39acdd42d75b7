/*
 * Serves as the Parcelable creator for MemedaExtraItem, building one from a Parcel or allocating
 * an array, both via the typed helper methods.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class MemedaExtraItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public MemedaExtraItem create(Parcel p) {
		return new MemedaExtraItem(p);
	}
	public MemedaExtraItem[] createArray(int size) {
		return new MemedaExtraItem[size];
	}
}
