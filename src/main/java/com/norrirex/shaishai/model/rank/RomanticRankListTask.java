/*
 * Loads one page of the romantic rank list for a given rank type. doInBackground forwards its
 * params to requestRanks. That method resolves the endpoint URL from the Resources held since
 * construction and gives it, with the first params object, to RomanticRankRequest. The request
 * sends start, limit and rank type via HttpUtil.get and parses a 200, non-empty body with Gson
 * into ApiResult<RomanticRankList> through RomanticRankListTypeToken.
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
import com.norrirex.shaishai.entity.RomanticRankList;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class RomanticRankListTask extends WeakCallbackTask<RomanticRankListTask.RomanticRankParams, ApiResult<RomanticRankList>> {
	
	public static class RomanticRankParams extends PageParams {
		public String rankType;
	}

	@Override
	protected ApiResult<RomanticRankList> doInBackground(RomanticRankParams... params) {
		return requestRanks(params);
	}
	
	private Resources resources;
	
	public RomanticRankListTask(Context context, ResultCallback<ApiResult<RomanticRankList>> callback) {
		super(callback);
		resources = context.getResources();
	}
	
	protected ApiResult<RomanticRankList> requestRanks(RomanticRankParams ... params){
		// Throws IllegalArgumentException for a null or empty array; any objects after params[0]
		// are ignored.
		if(ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		RomanticRankParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_romantic_ranklist_url);
		return new RomanticRankRequest().request(url, param);
	}
	
	public static class RomanticRankRequest {
		
		public ApiResult<RomanticRankList> request(String url, RomanticRankParams param){
			Map<String, Object> reqParams = new HashMap<String, Object>();
			// start and limit are inherited from PageParams, and rankType goes out under the
			// lowercase key ranktype, so the Java field names and wire keys differ in case.
			reqParams.put("start", param.start);
			reqParams.put("limit", param.limit);
			reqParams.put("ranktype", param.rankType);
			
			ApiResult<RomanticRankList> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				if(resp.first == HttpURLConnection.HTTP_OK){
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new RomanticRankListTypeToken(this).getType();
						try {
							// Mismatched JSON is caught here and any other exception by the outer
							// block; both leave result null instead of reaching the task.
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
