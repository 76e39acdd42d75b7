/*
 * Holds extended user details such as contact data, gender, birthday and region codes, and carries
 * them across an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any field added, removed or reordered must change in both places,
 * or later reads pick up bytes meant for other fields. CREATOR hands the framework a UserExCreator
 * to rebuild instances.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserEx implements Parcelable{

	/**
	 * Gender codes; the gender field itself is stored as a byte.
	 */
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;
	
	private int userid;
	private String createtime;
	private String updatetime;
	private long mobileno;
	private String email;
	private byte gender;
	private String birthday;
	private int version;
	private int country;
	private int province;
	private int city;
	
	public long getMobileno() {
		return mobileno;
	}
	public void setMobileno(long mobileno) {
		this.mobileno = mobileno;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	/**
	 * Package-private, so instances come from a Parcel through UserExCreator.
	 */
	UserEx(Parcel p) {
		this.userid = p.readInt();
		this.createtime = p.readString();
		this.updatetime = p.readString();
		this.mobileno = p.readLong();
		this.email = p.readString();
		// Gender crosses the Parcel as a single byte, matching writeByte below.
		this.gender = p.readByte();
		this.birthday = p.readString();
		this.version = p.readInt();
		this.country = p.readInt();
		this.province = p.readInt();
		this.city = p.readInt();
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.userid);
		dest.writeString(this.createtime);
		dest.writeString(this.updatetime);
		dest.writeLong(this.mobileno);
		dest.writeString(this.email);
		dest.writeByte(this.gender);
		dest.writeString(this.birthday);
		dest.writeInt(this.version);
		dest.writeInt(this.country);
		dest.writeInt(this.province);
		dest.writeInt(this.city);
	}
	public static final Creator<UserEx> CREATOR = new UserExCreator();
}
