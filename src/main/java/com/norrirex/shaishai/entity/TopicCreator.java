/*
 * Reconstructs Topic objects from a Parcel and allocates Topic arrays, with the generic Creator
 * methods forwarding to the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class TopicCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Topic create(Parcel p) {
		return new Topic(p);
	}
	
	public Topic[] createArray(int size) {
		return new Topic[size];
	}
}
