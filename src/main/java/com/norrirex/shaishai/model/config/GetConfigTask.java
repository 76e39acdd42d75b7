/*
 * Fetches the app's base configuration from the server. requestConfig resolves the config URL from
 * the Resources stored at construction, and GetConfigApi issues a GET with no parameters. A 200
 * reply with a non-empty body is parsed by Gson through ConfigTypeToken into
 * ApiResult<ConfigInfo>. A non-200 status, an empty body, bad JSON or any exception during the
 * request returns null.
 */
package com.norrirex.shaishai.model.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;

/**
 * 获取app基本配置信息（域名、版本）
 */
public class GetConfigTask extends WeakCallbackTask<Void, ApiResult<GetConfigTask.ConfigInfo>>
{
	private Resources resources;
	
	@Override
	protected ApiResult<ConfigInfo> doInBackground(Void... parmas)
	{
		return requestConfig(parmas);
	}
	
	protected ApiResult<ConfigInfo> requestConfig(Void... voids)
	{
		String url = ApiUrls.urlFromResources(resources, R.string.get_config_url);
		GetConfigApi api = new GetConfigApi();
		return api.fetchConfig(url);
	}
	
	protected GetConfigTask(Context context)
	{
		super(null);
		resources = context.getResources();
	}
	
	public static class ConfigInfo implements Gsonable
	{
		public String domain;
		public int version;
	}
	
	/**
	 * 获取app基本配置信息请求
	 */
	public static class GetConfigApi
	{
		public ApiResult<ConfigInfo> fetchConfig(String url) {
			ApiResult<ConfigInfo> result = null;
			try {
				// A null parameter map means no query values are sent. If HttpUtil returns a null
				// Pair, reading first throws NullPointerException, which the outer catch turns
				// into a null result.
				Pair<Integer, String> requestResult = HttpUtil.get(url, null, false);
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new ConfigTypeToken(this).getType();
						try
						{
							// JsonSyntaxException is caught here, so a malformed body is logged
							// and result stays null; other exceptions fall to the outer catch.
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
