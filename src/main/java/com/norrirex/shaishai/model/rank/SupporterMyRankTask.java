/*
 * Requests a supporter rank result for the user given by mid and a rank type. doInBackground
 * forwards to requestMyRank. That method resolves the endpoint URL from the stored Resources and
 * hands it, with the first params object, to SupporterMyRankRequest. The request sends mid and
 * ranktype through HttpUtil.get and parses a 200, non-empty body with Gson into
 * ApiResult<SupporterMyRankResult> via SupporterMyRankTypeToken.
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
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SupporterMyRankTask extends WeakCallbackTask<SupporterMyRankTask.SupporterMyRankParams, ApiResult<SupporterMyRankTask.SupporterMyRankResult>> {
	
	public static class SupporterMyRankParams {
		/**
		 * If not set, mid keeps its int default and is sent as 0.
		 */
		public int mid; //对谁的粉排行
		public String rankType;
	}
	
	/**
	 * Gson fills these fields by matching their names to JSON keys, so renaming a field leaves it
	 * at its default rather than failing.
	 */
	public static class SupporterMyRankResult implements
			Gsonable {
		public RankItemData[] rankitems;
		public int firstrank;
		public int userrank;
		public User[] supporters;
	}

	@Override
	protected ApiResult<SupporterMyRankResult> doInBackground(SupporterMyRankParams... params) {
		return requestMyRank(params);
	}
	
	private Resources resources;
	
	public SupporterMyRankTask(Context context, ResultCallback<ApiResult<SupporterMyRankResult>> callback) {
		super(callback);
		resources = context.getResources();
	}
	
	protected ApiResult<SupporterMyRankResult> requestMyRank(SupporterMyRankParams ... params){
		// Only params[0] is used; a null or empty array is rejected with IllegalArgumentException.
		if(ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		SupporterMyRankParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_supporter_my_rank_url);
		return new SupporterMyRankRequest().request(url, param);
	}
	
	public static class SupporterMyRankRequest {
		
		public ApiResult<SupporterMyRankResult> request(String url, SupporterMyRankParams param){
			Map<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("mid", param.mid);
			reqParams.put("ranktype", param.rankType);
			
			ApiResult<SupporterMyRankResult> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				// Any non-200 status, empty body, parse error or thrown exception ends with a null
				// return.
				if(resp.first == HttpURLConnection.HTTP_OK){
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new SupporterMyRankTypeToken(this).getType();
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
