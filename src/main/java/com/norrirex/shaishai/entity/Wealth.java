/*
 * Holds a user's star coin and credit balances with timestamps, and carries them across an Android
 * Parcel. The Parcel constructor reads the five fields in the same order writeToParcel writes
 * them, so both must change together.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Wealth implements Parcelable{

	private int userid;
	private String createtime;
	private String updatetime;
	private int starcoin;
	private int credit;
	
	public int getStarcoin() {
		return starcoin;
	}
	public int getCredit() {
		return credit;
	}
	/**
	 * Package-private; WealthCreator calls this to rebuild an instance.
	 */
	Wealth(Parcel p) {
		this.userid = p.readInt();
		this.createtime = p.readString();
		this.updatetime = p.readString();
		this.starcoin = p.readInt();
		this.credit = p.readInt();
	}
	@Override
	public int describeContents() {
		// Nothing special, such as a file descriptor, is written, so this returns 0.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.userid);
		dest.writeString(this.createtime);
		dest.writeString(this.updatetime);
		dest.writeInt(this.starcoin);
		dest.writeInt(this.credit);
	}
	public static final Creator<Wealth> CREATOR = new WealthCreator();
}
