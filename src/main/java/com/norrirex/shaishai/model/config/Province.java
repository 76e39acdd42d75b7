/*
 * Province record with a numeric code and a name, built from a cursor row or a Parcel for passing
 * between Android components.
 */
package com.norrirex.shaishai.model.config;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Province implements Parcelable
{
	public int provinceCode;      //省市代码
	public String provinceName;   //省市名称

	public Province () 
	{
		// empty intentionally
	}
	
	/**
	 * 把cursor的数据填充到对象字段里
	 * @param c
	 */
	public Province (Cursor c)
	{
		// 将游标结果赋值给实体
		if(c != null) {
			// Missing columns give index -1 and are skipped, leaving provinceCode 0 or
			// provinceName null.
			int columnIndex = c.getColumnIndex("province_code");
			if(columnIndex >= 0) {
				provinceCode = c.getInt(columnIndex);
			}
			
			columnIndex = c.getColumnIndex("province_name");
			if(columnIndex >= 0) {
				provinceName = c.getString(columnIndex);
			}
		}
	}

	/**
	 * The read order, int then string, must mirror writeToParcel.
	 */
	Province(Parcel src) 
	{ 
		provinceCode = src.readInt();
		provinceName = src.readString();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(provinceCode);
		dest.writeString(provinceName);
	}

	public static final Parcelable.Creator<Province> CREATOR = new ProvinceCreator();
}
