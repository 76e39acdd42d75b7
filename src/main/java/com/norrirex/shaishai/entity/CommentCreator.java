/*
 * Turns a Parcel into a Comment and allocates Comment arrays, with the generic Creator entry
 * points delegating to the typed helpers.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

class CommentCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel p) {
		return create(p);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public Comment create(Parcel p) {
		return new Comment(p);
	}
	public Comment[] createArray(int size) {
		return new Comment[size];
	}
}
