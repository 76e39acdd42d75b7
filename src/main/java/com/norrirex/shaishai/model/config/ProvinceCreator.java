/*
 * Rebuilds Province objects through Province's parcel constructor and makes Province arrays of the
 * given size.
 */
package com.norrirex.shaishai.model.config;

import android.os.Parcel;
import android.os.Parcelable;

class ProvinceCreator implements Parcelable.Creator<Province> {

	@Override
	public Province createFromParcel(Parcel source) {
		return new Province(source);
	}

	@Override
	public Province[] newArray(int size) {
		return new Province[size];
	}
}
