/*
 * Fetches the nearby VIP rank list for a coordinate pair and a rank name. doInBackground hands its
 * params to requestNearbyVips. That method looks up the endpoint URL through the Resources kept
 * from the constructor and passes it, with the first params object, to NearbyVipRankRequest. The
 * request sends the three values through HttpUtil.get and parses a 200 body with Gson into
 * ApiResult<UserRank[]>, using NearbyVipRankTypeToken for the generic type.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class NearbyVipRankTask extends WeakCallbackTask<NearbyVipRankTask.NearbyVipRankParams, ApiResult<UserRank[]>> {
	
	/**
	 * Unset coordinates are sent as 0.0; an unset rankName stays null and is still put into the
	 * request map.
	 */
	public static class NearbyVipRankParams {
		public double longitude;
		public double latitude;
		public String rankName;
	}

	@Override
	protected ApiResult<UserRank[]> doInBackground(NearbyVipRankParams... params) {
		return requestNearbyVips(params);
	}
	
	/**
	 * Set once from the Context in the constructor and read by requestNearbyVips to resolve the
	 * endpoint URL string.
	 */
	private Resources resources;
	
	public NearbyVipRankTask(Context context, ResultCallback<ApiResult<UserRank[]>> callback) {
		super(callback);
		resources = context.getResources();
	}
	
	protected ApiResult<UserRank[]> requestNearbyVips(NearbyVipRankParams ... params){
		// A null or empty array throws before any network call; otherwise only params[0] is read
		// and extra objects are ignored.
		if(ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		NearbyVipRankParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_vip_nearby_ranklist_url);
		return new NearbyVipRankRequest().request(url, param);
	}
	
	public static class NearbyVipRankRequest {
		
		public ApiResult<UserRank[]> request(String url, NearbyVipRankParams param){
			Map<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("longitude", param.longitude);
			reqParams.put("latitude", param.latitude);
			reqParams.put("rankname", param.rankName);
			
			ApiResult<UserRank[]> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				// A non-200 status, an empty body, JSON that does not fit the type, or any
				// exception from the call leaves result null, so null is the one failure signal
				// callers get.
				if(resp.first == HttpURLConnection.HTTP_OK){
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new NearbyVipRankTypeToken(this).getType();
						try {
							result = gson.fromJson(json, type);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		
	}
}
