/*
 * Loads one page of the supporter ranking for the user given by mid. doInBackground forwards to
 * requestRankList. That method resolves the endpoint URL from the Resources captured in the
 * constructor and passes it, with the first params object, to SupporterRankListRequest. The
 * request sends five values through HttpUtil.get and parses a 200, non-empty body with Gson into
 * ApiResult<SupporterRankListResult> using SupporterRankListTypeToken.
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
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SupporterRankListTask extends WeakCallbackTask<SupporterRankListTask.SupporterRankListParams, ApiResult<SupporterRankListTask.SupporterRankListResult>> {
	
	public static class SupporterRankListParams extends PageParams {
		/**
		 * Paging fields start and limit come from PageParams; unset mid and reverse go out as 0.
		 */
		public int mid; //某人的粉排行
		public int reverse;
		public String rankType;
	}
	
	/**
	 * Field names must match the response's JSON keys, since Gson maps them by name.
	 */
	public static class SupporterRankListResult implements
			Gsonable {
		public RankItemData[] rankitems;
		public int firstrank;
		public User[] supporters;
	}

	@Override
	protected ApiResult<SupporterRankListResult> doInBackground(SupporterRankListParams... params) {
		return requestRankList(params);
	}
	
	private Resources resources;
	
	public SupporterRankListTask(Context context, ResultCallback<ApiResult<SupporterRankListResult>> callback) {
		super(callback);
		resources = context.getResources();
	}
	
	protected ApiResult<SupporterRankListResult> requestRankList(SupporterRankListParams ... params){
		// Rejects a null or empty array; extra objects beyond params[0] are never read.
		if(ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		SupporterRankListParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_supporter_ranklist_url);
		return new SupporterRankListRequest().request(url, param);
	}
	
	public static class SupporterRankListRequest {
		
		public ApiResult<SupporterRankListResult> request(String url, SupporterRankListParams param){
			// For example, mid 7 with start 20 and limit 10 fills the map with mid→7, start→20,
			// limit→10, plus reverse and ranktype.
			Map<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("mid", param.mid);
			reqParams.put("start", param.start);
			reqParams.put("limit", param.limit);
			reqParams.put("reverse", param.reverse);
			reqParams.put("ranktype", param.rankType);
			
			ApiResult<SupporterRankListResult> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				// Every failure path, from a non-200 status to an exception in HttpUtil.get,
				// returns null.
				if(resp.first == HttpURLConnection.HTTP_OK){
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new SupporterRankListTypeToken(this).getType();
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
