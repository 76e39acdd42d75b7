/*
 * Loads one page of a VIP rank list selected by rank name and type. doInBackground forwards to
 * requestVipRankList. That method resolves the endpoint URL from the Resources captured at
 * construction and passes it, with the first params object, to VipRankListRequest. The request
 * sends five values via HttpUtil.get and parses a 200, non-empty body with Gson into
 * ApiResult<VipRankListResult> using VipRankListTypeToken.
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

public class VipRankListTask extends WeakCallbackTask<VipRankListTask.VipRankListParams, ApiResult<VipRankListTask.VipRankListResult>> {

	/**
	 * Declares its own start and limit rather than extending PageParams; unset ints go out as 0
	 * and unset strings as null.
	 */
	public static class VipRankListParams {
		public int start;
		public int limit;
		public int reverse;
		public String rankName;
		public String rankType;
	}

	/**
	 * Gson maps these fields to JSON keys by name, so renaming one silently leaves it empty.
	 */
	public static class VipRankListResult implements Gsonable {
		public RankItemData[] rankitems;
		public int firstrank;
		public RankResult.UserPhotos[] idphotos;
		public User[] vips;
	}

	@Override
	protected ApiResult<VipRankListResult> doInBackground(VipRankListParams... params) {
		return requestVipRankList(params);
	}

	private Resources resources;

	public VipRankListTask(Context context,
			ResultCallback<ApiResult<VipRankListResult>> callback) {
		super(callback);
		resources = context.getResources();
	}

	protected ApiResult<VipRankListResult> requestVipRankList(
			VipRankListParams... params) {
		// A null or empty array throws IllegalArgumentException; only params[0] is read.
		if (ArrayUtils.isEmptyArray(params))
			throw new IllegalArgumentException("The params can not be empty");
		VipRankListParams param = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_vip_ranklist_url);
		return new VipRankListRequest().request(url, param);
	}

	public static class VipRankListRequest {

		public ApiResult<VipRankListResult> request(String url,
				VipRankListParams param) {
			Map<String, Object> reqParams = new HashMap<String, Object>();
			// For example, start 0, limit 20, reverse 1 yields map entries start→0, limit→20,
			// reverse→1, with the two strings under rankname and ranktype.
			reqParams.put("start", param.start);
			reqParams.put("limit", param.limit);
			reqParams.put("reverse", param.reverse);
			reqParams.put("rankname", param.rankName);
			reqParams.put("ranktype", param.rankType);

			ApiResult<VipRankListResult> result = null;
			try {
				Pair<Integer, String> resp = HttpUtil.get(url, reqParams, true);
				// A non-200 status, an empty body, a parse error or any exception ends in a null
				// return.
				if (resp.first == HttpURLConnection.HTTP_OK) {
					String json = resp.second;
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new VipRankListTypeToken(this).getType();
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
