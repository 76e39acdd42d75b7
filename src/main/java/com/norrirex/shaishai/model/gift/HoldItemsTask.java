/*
 * Requests HoldItems filtered by a category and a flower value and returns them as an ApiResult
 * wrapping an array. Only the first HoldItemsParams passed to the task is used, and an empty
 * params array is rejected with IllegalArgumentException. The endpoint comes from a string
 * resource, and HoldItemsFetcher turns the params into query values, runs the GET and parses the
 * body with HoldItemsType.
 */
package com.norrirex.shaishai.model.gift;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HoldItemsTask extends WeakCallbackTask<HoldItemsTask.HoldItemsParams, ApiResult<HoldItem[]>> {
	private Resources resources;
	
	public HoldItemsTask(Context context, WeakCallbackTask.ResultCallback<ApiResult<HoldItem[]>> resultCallback) {
		super(resultCallback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<HoldItem[]> doInBackground(HoldItemsParams... params) {
		return requestHoldItems(params);
	}
	
	protected ApiResult<HoldItem[]> requestHoldItems(HoldItemsParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
			
		// Any params after the first are ignored.
		HoldItemsParams eachParams = params[0];
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_hold_items_url);
		HoldItemsFetcher fetcher = new HoldItemsFetcher();
		
		return fetcher.fetch(endpoint, eachParams);
	}
	
	
	/**
	 * Both filters default to 0 and are always sent, so an unset field still goes out as 0.
	 */
	public static class HoldItemsParams {
		public int category = 0;
		public int flower = 0;
	}
	
	public static class HoldItemsFetcher {
		public ApiResult<HoldItem[]> fetch(String endpoint, HoldItemsParams params) {
			ApiResult<HoldItem[]> result = null;
			
			try {
				Map<String, Object> eachParams = new HashMap<String, Object>();
				// A null params object throws here inside the try, and the outer catch turns that
				// into a null result.
				eachParams.put("category", params.category);
				eachParams.put("flower", params.flower);
				Pair<Integer, String> response = HttpUtil.get(endpoint, eachParams, true);
				// A non-200 status, an empty body or malformed JSON all end in null.
				if (response.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(response.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(response.second,
								new HoldItemsType(this).getType());
					} catch (JsonSyntaxException e) {
						result = null;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			
			return result;
		}
	}
}
