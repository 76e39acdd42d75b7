/*
 * Fetches the current Wealth object from the wealth endpoint and hands it to the callback as an
 * ApiResult. doInBackground passes the call to requestWealth, which resolves the URL from a string
 * resource and lets a new WealthFetcher run a GET with no parameters and parse the body through
 * WealthType.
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
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;

public class WealthTask extends WeakCallbackTask<Void, ApiResult<Wealth>> {
	private Resources resources;
	
	public WealthTask(Context context, WeakCallbackTask.ResultCallback<ApiResult<Wealth>> resultCallback) {
		super(resultCallback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<Wealth> doInBackground(Void... params) {
		return requestWealth(params);
	}
	
	/**
	 * The params are unused, and no query values are sent.
	 */
	protected ApiResult<Wealth> requestWealth(Void... params) {
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_wealth_url);
		WealthFetcher wealthFetcher = new WealthFetcher();
		
		return wealthFetcher.fetch(endpoint);
	}
	
	
	public static class WealthFetcher {
		/**
		 * Returns null on a non-200 status, an empty body, malformed JSON or an exception from the
		 * request, so callers must treat null as failure.
		 */
		public ApiResult<Wealth> fetch(String endpoint) {
			ApiResult<Wealth> result = null;
			
			try {
				Pair<Integer, String> response = HttpUtil.get(endpoint, null, true);
				if (response.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(response.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(response.second, new WealthType(this).getType());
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
