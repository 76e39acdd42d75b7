/*
 * Reads all provinces from the local database through RegionDao in the background and wraps them
 * as a successful ApiResult. Each cursor row becomes one Province, in cursor order. No network
 * access is involved, and an empty table or any error yields null.
 */
package com.norrirex.shaishai.model.config;

import android.content.Context;
import android.database.Cursor;

import com.norrirex.shaishai.entity.ApiResult;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ProvinceLoader extends WeakCallbackTask<Void, ApiResult<Province[]>> {

	/**
	 * The Context is held for the task's lifetime, because RegionDao is built from it only when
	 * loadProvinces runs.
	 */
	private Context context;

	public ProvinceLoader(Context context,
			ResultCallback<ApiResult<Province[]>> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ApiResult<Province[]> doInBackground(Void... params) {
		return loadProvinces(params);
	}

	protected ApiResult<Province[]> loadProvinces(Void... params) {
		Cursor cur = null;
		ApiResult<Province[]> result = null;
		try {
			cur = new RegionDao(context).queryProvinces();
			// A null or empty cursor leaves result null, so the callback gets null instead of an
			// empty array.
			if (cur != null && cur.getCount() > 0) {
				Province[] ps = new Province[cur.getCount()];
				int index = 0;
				// The array is sized from getCount, so index stays within bounds; for 3 rows it
				// fills ps[0] to ps[2].
				while (cur.moveToNext()) {
					ps[index++] = new Province(cur);
				}
				result = ApiResult.<Province[]> success(ps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return result;
	}
}
