/*
 * Fetches VIP rank information, sending no request values. doInBackground forwards to
 * requestVipRankInfo, which resolves the endpoint URL from the stored Resources and calls
 * VipRankInfoRequest. That request parses a 200, non-empty body with Gson into
 * ApiResult<RankResult> via VipRankInfoTypeToken.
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
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class VipRankInfoTask extends WeakCallbackTask<Void, ApiResult<RankResult>> {

	@Override
	protected ApiResult<RankResult> doInBackground(Void... params) {
		return requestVipRankInfo(params);
	}

	private Resources resources;

	public VipRankInfoTask(Context context,
			ResultCallback<ApiResult<RankResult>> callback) {
		super(callback);
		resources = context.getResources();
	}

	/**
	 * The Void params are ignored, so unlike the other rank tasks there is no empty check and the
	 * task can run with no arguments.
	 */
	protected ApiResult<RankResult> requestVipRankInfo(Void... params) {
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_viprank_info_url);
		return new VipRankInfoRequest().request(url);
	}

	public static class VipRankInfoRequest {

		public ApiResult<RankResult> request(String url) {
			ApiResult<RankResult> result = null;
			try {
				// Unlike the other rank requests, no parameter map is built here; null is passed
				// in its place.
				Pair<Integer, String> resp = HttpUtil.get(url, null, true);
				// Failure of any kind, including an exception from HttpUtil.get, leaves result
				// null.
				if (resp.first == HttpURLConnection.HTTP_OK) {
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new VipRankInfoTypeToken(this).getType();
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
