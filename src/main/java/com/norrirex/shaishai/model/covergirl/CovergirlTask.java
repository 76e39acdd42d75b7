/*
 * Fetches the latest cover girl record, with its id, model profile and cover photos, from the feed
 * server. requestCovergirl reads the URL through ApiUrls.feedUrlFromResources and takes the flag
 * from the first task parameter. CovergirlApi sends the flag in a GET request, and Gson parses a
 * 200 reply through CovergirlTypeToken into ApiResult<CovergirlResult>. Failures inside the
 * request return null.
 */
package com.norrirex.shaishai.model.covergirl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.CoverPhoto;
import com.norrirex.shaishai.entity.ModelInfo;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CovergirlTask extends WeakCallbackTask<Integer, ApiResult<CovergirlTask.CovergirlResult>>
{
	private Resources resources;
	
	@Override
	protected ApiResult<CovergirlResult> doInBackground(Integer... params)
	{
		return requestCovergirl(params);
	}
	
	protected ApiResult<CovergirlResult> requestCovergirl(Integer... flags)
	{
		String url = ApiUrls.feedUrlFromResources(resources, R.string.get_latest_covergirl_url);
		// An empty array throws ArrayIndexOutOfBoundsException here, and a null element throws
		// NullPointerException on unboxing; neither is caught.
		int flag = flags[0];
		CovergirlApi api = new CovergirlApi();
		return api.postCovergirl(url, flag);
	}
	
	protected CovergirlTask(Context context)
	{
		super(null);
		resources = context.getResources();
	}
	
	public static class CovergirlResult implements Gsonable
	{
		/** 最新的封面女郎ID */
		public int id;
		/** 最新的封面女郎 */
		public ModelInfo covergirl;
		/** 封面女郎对应的美图列表 */
		public CoverPhoto[] covers;

	}
	
	/**
	 * 获取最新封面女郎请求
	 * @see CovergirlTypeToken
	 */
	public static class CovergirlApi
	{
		public ApiResult<CovergirlResult> postCovergirl(String url, int flag)
		{
			ApiResult<CovergirlResult> result = null;
			Map<String, Object> paraMap = new HashMap<String, Object>();
			// The int flag is boxed to an Integer in the Object map and sent as the flag query
			// value.
			paraMap.put("flag", flag);
			try {
				Pair<Integer, String> requestResult = HttpUtil.get(url, paraMap);
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new CovergirlTypeToken(this).getType();
						try
						{
							// CovergirlTypeToken keeps the generic argument, so the nested
							// ModelInfo and CoverPhoto array are built; malformed JSON leaves
							// result null.
							result = gson.fromJson(json, type);
						}
						catch(JsonSyntaxException e1)
						{
							e1.printStackTrace();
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
