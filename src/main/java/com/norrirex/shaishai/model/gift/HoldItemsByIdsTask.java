/*
 * Fetches HoldItems for the integer ids passed to the task and delivers an ApiResult wrapping a
 * map from Integer key to HoldItem. requestHoldItemsByIds rejects an empty id list, resolves the
 * endpoint from a string resource and hands the ids to a new HoldItemsByIdsFetcher, which runs the
 * GET and parses the JSON body through HoldItemsByIdsType.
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

public class HoldItemsByIdsTask extends WeakCallbackTask<Integer, ApiResult<Map<Integer, HoldItem>>> {
	private Resources resources;
	
	public HoldItemsByIdsTask(Context context,
			WeakCallbackTask.ResultCallback<ApiResult<Map<Integer, HoldItem>>> resultCallback) {
		super(resultCallback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<Map<Integer, HoldItem>> doInBackground(Integer... params) {
		return requestHoldItemsByIds(params);
	}
	
	protected ApiResult<Map<Integer, HoldItem>> requestHoldItemsByIds(Integer... params) {
		// An empty or missing id array throws IllegalArgumentException instead of sending a
		// request with no ids.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_hold_item_by_ids_url);
		HoldItemsByIdsFetcher fetcher = new HoldItemsByIdsFetcher();
		
		return fetcher.fetch(endpoint, params);
	}
	
	
	public static class HoldItemsByIdsFetcher {
		public ApiResult<Map<Integer, HoldItem>> fetch(String endpoint, Integer[] params) {
			ApiResult<Map<Integer, HoldItem>> result = null;
			
			try {
				Map<String, Object> eachParams = new HashMap<String, Object>();
				// The whole id array goes under the single key "ids"; how it is encoded in the
				// query is left to HttpUtil.
				eachParams.put("ids", params);
				Pair<Integer, String> response = HttpUtil.get(endpoint, eachParams, true);
				// Only HTTP 200 with a non-empty body is parsed; any other status, an empty body,
				// bad JSON or an exception from the request leaves null.
				if (response.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(response.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(response.second,
								new HoldItemsByIdsType(this).getType());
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
