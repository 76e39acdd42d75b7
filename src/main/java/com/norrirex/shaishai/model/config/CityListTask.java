/*
 * Loads the cities of one province from the local region database and wraps them, in the DAO's
 * name order, in a successful ApiResult. The province code is the first task parameter; no
 * matching rows or any error gives null.
 */
package com.norrirex.shaishai.model.config;

import android.content.Context;
import android.database.Cursor;

import com.norrirex.shaishai.entity.ApiResult;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * 地理行政市级城市列表查询
 */
public class CityListTask extends WeakCallbackTask<Integer, ApiResult<City[]>>
{
	private Context context;
	
	@Override
	protected ApiResult<City[]> doInBackground(Integer... params)
	{
		return queryCities(params);
	}

	
	public CityListTask(Context context, ResultCallback<ApiResult<City[]>> callback)
	{
		super(callback);
		this.context = context;
	}
	
	protected ApiResult<City[]> queryCities(Integer... params)
	{
		if(ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		Cursor cursor = null;
		// A null element throws NullPointerException on unboxing here, before the try, so it
		// reaches the caller.
		int provinceCode = params[0];
		ApiResult<City[]> result = null;
		try {
			cursor =  new RegionDao(context).queryCities(provinceCode);
			if (cursor != null && cursor.getCount() > 0) {
				// The array is sized from getCount and filled as moveToNext walks from before the
				// first row, one slot per row.
				City[] cityArray = new City[cursor.getCount()];
				City city;
				int i = 0;
				while (cursor.moveToNext()) {
					city = new City(cursor);
					cityArray[i] = city;
					i ++;
				}
				result = ApiResult.success(cityArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
