/*
 * Rebuilds City objects through City's parcel constructor and makes City arrays of the given size.
 */
package com.norrirex.shaishai.model.config;

import android.os.Parcel;
import android.os.Parcelable;

class CityCreator implements Parcelable.Creator<City> {

	@Override
	public City createFromParcel(Parcel source) {
		return new City(source);
	}

	@Override
	public City[] newArray(int size) {
		return new City[size];
	}
}
