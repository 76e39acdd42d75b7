/*
 * Looks up the province and city names for one province code and city code pair in the local
 * region database. queryRegion takes the first RegionQueryParams and asks RegionDao for the joined
 * rows. It copies the two names into a RegionInfo and wraps it as a successful ApiResult. No
 * matching row or any exception returns null.
 */
package com.norrirex.shaishai.model.config;

import android.content.Context;
import android.database.Cursor;

import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * 地理行政地域查询
 */
public class RegionQueryTask extends WeakCallbackTask<RegionQueryTask.RegionQueryParams, ApiResult<RegionQueryTask.RegionInfo>>
{
	private Context context;
	
	@Override
	protected ApiResult<RegionInfo> doInBackground(RegionQueryParams... params)
	{
		return queryRegion(params);
	}

	
	public RegionQueryTask(Context context, ResultCallback<ApiResult<RegionInfo>> callback)
	{
		super(callback);
		this.context = context;
	}
	
	protected ApiResult<RegionInfo> queryRegion(RegionQueryParams... params)
	{
		if(ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		Cursor cursor = null;
		// Only params[0] is read; any extra parameters are ignored.
		RegionQueryParams queryParams = params[0];
		ApiResult<RegionInfo> result = null;
		try {
			cursor = new RegionDao(context).queryProvinceCity(queryParams.provinceCode, queryParams.cityCode);
			if (cursor != null && cursor.getCount() > 0) {
				RegionInfo info = new RegionInfo();
				// Each row overwrites both names, so when several rows match, the last one wins.
				while (cursor.moveToNext()) {
					// If a column were absent, getColumnIndex returns -1 and getString throws; the
					// catch below turns that into a null result.
					info.provinceName = cursor.getString(cursor.getColumnIndex("province_name"));
					info.cityName = cursor.getString(cursor.getColumnIndex("city_name"));
				}
				result = ApiResult.success(info);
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
	

	/**
	 * 省市地域查询结果
	 */
	public static class RegionInfo implements Gsonable
	{
		public String cityName;
		public String countryName;
		public String provinceName;
	}
	
	/**
	 * 地域请求参数
	 */
	public static class RegionQueryParams
	{
		/** 省编号 */
		public int provinceCode;
		/** 市编号 */
		public int cityCode;
	}
}
