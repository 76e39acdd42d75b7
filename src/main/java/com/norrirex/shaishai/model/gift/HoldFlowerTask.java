/*
 * Loads a single HoldItem from the hold-flower endpoint and hands the parsed ApiResult to the
 * callback given to the constructor. doInBackground forwards to requestHoldFlower, which resolves
 * the endpoint from a string resource and gives the request and parsing to a new
 * HoldFlowerFetcher. Every failure ends as a null result, not an exception.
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
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;

public class HoldFlowerTask extends WeakCallbackTask<Void, ApiResult<HoldItem>> {
	/**
	 * Taken from the constructor's Context so the endpoint can be resolved later without keeping
	 * the Context itself.
	 */
	private Resources resources;
	
	public HoldFlowerTask(Context context, WeakCallbackTask.ResultCallback<ApiResult<HoldItem>> resultCallback) {
		super(resultCallback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<HoldItem> doInBackground(Void... params) {
		return requestHoldFlower(params);
	}
	
	/**
	 * The params are ignored, and the request carries no query values.
	 */
	protected ApiResult<HoldItem> requestHoldFlower(Void... params) {
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_hold_flower_url);
		HoldFlowerFetcher holdFlowerFetcher = new HoldFlowerFetcher();
		
		return holdFlowerFetcher.fetch(endpoint);
	}
	
	
	public static class HoldFlowerFetcher {
		/**
		 * Only an HTTP 200 with a non-empty body is parsed; any other status, an empty body,
		 * malformed JSON or an exception from the request gives null.
		 */
		public ApiResult<HoldItem> fetch(String endpoint) {
			ApiResult<HoldItem> result = null;
			
			try {
				Pair<Integer, String> response = HttpUtil.get(endpoint, null, true);
				if (response.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(response.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(response.second,
								new HoldFlowerType(this).getType());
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
