/*
 * Plain city record with a city code, a name and the code of its province, filled either from a
 * database cursor row or from a Parcel.
 */
package com.norrirex.shaishai.model.config;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable
{
	public int cityCode;    	//城市代码
	public String cityName; 	//城市名称
	public int provinceCode;    //省市代码

	public City()
	{
		// empty intentionally
	}
	
	/**
	 * 把cursor的数据填充到对象字段里
	 * @param c
	 */
	public City(Cursor c)
	{
		// 将游标结果赋值给实体
		if(c != null) {
			// getColumnIndex returns -1 for a column the cursor lacks; such fields keep their
			// defaults, 0 or null, instead of throwing.
			int index = c.getColumnIndex("province_code");
			if(index >= 0) {
				provinceCode = c.getInt(index);
			}
			index = c.getColumnIndex("city_code");
			if(index >= 0) {
				cityCode = c.getInt(index);
			}
			index = c.getColumnIndex("city_name");
			if(index >= 0) {
				cityName = c.getString(index);
			}
		}
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes (int, string, int); changing one side alone
	 * scrambles the fields.
	 */
	City(Parcel src) 
	{ 
		cityCode = src.readInt();
		cityName = src.readString();
		provinceCode = src.readInt();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(cityCode);
		dest.writeString(cityName);
		dest.writeInt(provinceCode);
	}

	// 使用Parcel灵活的读取

	public static final Parcelable.Creator<City> CREATOR = new CityCreator();
}
