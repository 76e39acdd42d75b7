/*
 * Fetches a VIP rank result for a rank name and rank type. doInBackground forwards to
 * requestMyVipRank. That method resolves the endpoint URL from the stored Resources and passes it,
 * with the first params object, to VipMyRankRequest. The request sends both strings via
 * HttpUtil.get and parses a 200, non-empty body with Gson into ApiResult<VipMyRankResult> through
 * VipMyRankTypeToken.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class VipMyRankTask extends WeakCallbackTask<VipMyRankTask.VipMyRankParams, ApiResult<VipMyRankTask.VipMyRankResult>> {
	
	/**
	 * Both fields default to null and are placed into the request map even when unset.
	 */
	public static class VipMyRankParams {
		public String rankName;
		public String rankType;
	}
	
	/**
	 * Gson binds each field by name to the matching JSON key, so these names form part of the wire
	 * format.
	 */
	public static class VipMyRankResult implements Gsonable {
		public RankItemData[] rankitems;
		public int firstrank;
		public int userrank;
		public RankResult.UserPhotos[] idphotos;
		public User[] vips;
	}

	@Override
	protected ApiResult<VipMyRankResult> doInBackground(VipMyRankParams... params) {
		return requestMyVipRank(params);
	}
	
	
	private Resources resources;
	
	public VipMyRankTask(Context context, ResultCallback<ApiResult<VipMyRankResult>> callback) {
		super(callback);
		resources = context.getResources();
	}
	
	protected ApiResult<VipMyRankResult> requestMyVipRank(VipMyRankParams ... params){
		// Throws IllegalArgumentException for a null or empty array; only params[0] is used.
		if(ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		VipMyRankParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_vip_my_rank_url);
		return new VipMyRankRequest().request(url, param);
	}
	
	public static class VipMyRankRequest {
		
		public ApiResult<VipMyRankResult> request(String url, VipMyRankParams param){
			Map<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("rankname", param.rankName);
			reqParams.put("ranktype", param.rankType);
			
			ApiResult<VipMyRankResult> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				// A non-200 status, empty body, bad JSON or any exception from the call all
				// produce a null return.
				if(resp.first == HttpURLConnection.HTTP_OK){
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new VipMyRankTypeToken(this).getType();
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
