package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank picked from the R.array.bank / R.array.bankid pair, handed back to the bank info screen.
 */
public class Bank implements Parcelable {
	public int id;
	public String name;

	public Bank(int id, String name) {
		this.id = id;
		this.name = name;
	}

	Bank(Parcel src) {
		id = src.readInt();
		name = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dst, int flags) {
		dst.writeInt(id);
		dst.writeString(name);
	}

	public static final Creator<Bank> CREATOR = new BankCreator();
}
