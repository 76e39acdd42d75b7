/*
 * Acts as the Parcelable creator for RomanticRankItemData, building instances from a Parcel and
 * allocating arrays, with the generic methods forwarding to typed ones.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class RomanticRankItemDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RomanticRankItemData create(Parcel p) {
		return new RomanticRankItemData(p);
	}
	
	public RomanticRankItemData[] createArray(int size) {
		return new RomanticRankItemData[size];
	}
}
