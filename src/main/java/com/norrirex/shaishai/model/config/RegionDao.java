/*
 * Reads province and city rows from the local config database through ConfigDatabaseHelper. Each
 * query opens the database with writable-first, read-only fallback, builds the statement with
 * SQLiteQueryBuilder and returns the live Cursor. The caller owns that cursor and must close it,
 * as CityListTask and RegionQueryTask do in finally blocks.
 */
package com.norrirex.shaishai.model.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.norrirex.shaishai.sqlite.ConfigDatabaseHelper;

/**
 * 行政区域访问支持
 */
public class RegionDao 
{
	private ConfigDatabaseHelper databaseHelper;

	public RegionDao(Context context) 
	{
		// 获取行政区域数据库助手类
		databaseHelper = ConfigDatabaseHelper.getInstance(context);
	}

	
	// 查找省市
	public Cursor queryProvinceCity(int provinceCode, int cityCode)
	{
		SQLiteDatabase sqLiteDatabase = openDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder(); 
		builder.setTables("province inner join city on province.province_code=city.province_code");
		// Example: provinceCode 11 and cityCode 1101 give the selection province.province_code =
		// 11 AND city.city_code = 1101 over the joined tables; a null column list returns every
		// column.
		return builder.query(sqLiteDatabase, null, "province.province_code = " + provinceCode 
				+ " AND "
				+ "city.city_code = " + cityCode,null,null,null,null);
	}

	// 查找省份
	public Cursor queryProvinces()
	{
		SQLiteDatabase sqLiteDatabase = openDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("province");
		// COLLATE LOCALIZED orders names by the device's current locale rather than by raw bytes.
		return builder.query(sqLiteDatabase, null,null,null,null,null,"province_name COLLATE LOCALIZED ASC");
	}

	// 查找城市
	public Cursor queryCities(int provinceCode)
	{
		SQLiteDatabase sqLiteDatabase = openDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("city");
		return builder.query(sqLiteDatabase, null, "province_code = " + provinceCode,null,null,null,"city_name COLLATE LOCALIZED ASC");
	}
	
	/**
	 * 打开数据库
	 * 先尝试获取可读写数据库，尝试失败尝试获取只读数据库
	 * @return
	 */
	private SQLiteDatabase openDatabase() 
	{
		SQLiteDatabase sqLiteDatabase = null;
		try 
		{
			sqLiteDatabase = databaseHelper.getWritableDatabase();
		} 
		catch (SQLiteException ex) 
		{
			// If opening for writing throws SQLiteException, a readable handle is tried instead;
			// these queries only read, so either works. A failure here propagates to the caller.
			sqLiteDatabase = databaseHelper.getReadableDatabase();
		}
		return sqLiteDatabase;
	}
}
