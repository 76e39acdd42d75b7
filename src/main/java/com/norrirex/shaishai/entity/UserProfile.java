/*
 * Bundles a user, their extended details and their model details into one Parcelable. Each part is
 * written as a nested Parcelable and read back in the same order with that class's own loader; the
 * instance comes back through UserProfileCreator.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable{

	private User user;
	private UserEx userex;
	private ModelEx modelex;
	
	public UserProfile() {}
	
	public User getUser() {
		return user;
	}
	public UserEx getUserEx() {
		return userex;
	}
	public ModelEx getModelEx() {
		return modelex;
	}
	
	UserProfile(Parcel p) {
		// readParcelable returns null for a part that was written as null, so missing parts
		// survive the round trip.
		this.user = p.readParcelable(User.class.getClassLoader());
		this.userex = p.readParcelable(UserEx.class.getClassLoader());
		this.modelex = p.readParcelable(ModelEx.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor.
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.userex, flags);
		dest.writeParcelable(this.modelex, flags);
	}
	public static final Creator<UserProfile> CREATOR = new UserProfileCreator();
}
