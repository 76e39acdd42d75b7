/*
 * Asks the server whether a newer app build exists for this channel. requestCheckVersion reads the
 * check URL and the channel string from the Resources kept at construction. CheckVersionApi then
 * sends the channel as a GET parameter and parses a 200 reply with Gson, through
 * VersionInfoTypeToken, into ApiResult<VersionInfo>. Network, status and parse failures inside the
 * request end as a null result rather than an exception.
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
import java.util.HashMap;
import java.util.Map;

/**
 * 检查应用版本更新。
 */
public class CheckVersionTask extends WeakCallbackTask<Void, ApiResult<CheckVersionTask.VersionInfo>>
{
	/**
	 * Only the Resources from the constructor's context is kept; the URL and channel are looked up
	 * from it each time the task body runs.
	 */
	private Resources resources;
	
	/**
	 * 构造一个检查更新任务。
	 */
	protected CheckVersionTask(Context context)
	{
		super(null);
		resources = context.getResources();
	}
	
	@Override
	protected ApiResult<VersionInfo> doInBackground(Void... parmas)
	{
		return requestCheckVersion(parmas);
	}
	
	protected ApiResult<VersionInfo> requestCheckVersion(Void... voids)
	{
		String url = ApiUrls.urlFromResources(resources, R.string.check_version_url);
		String channel = resources.getString(R.string.channel);
		CheckVersionApi api = new CheckVersionApi();
		return api.postCheckVersion(url, channel);
	}
	
	public static class VersionInfo implements Gsonable
	{
		public String name;					// 版本名称
		public int code;					// 版本编号
		public String description;			// 版本描述
		public String updateurl;			// 版本更新链接
		public String downloadurl;			// 客户端安装包下载连接
	}
	
	/**
	 * 版本检查请求
	 * @see VersionInfoTypeToken
	 */
	public static class CheckVersionApi 
	{
		public ApiResult<VersionInfo> postCheckVersion(String url, String channel)
		{
			ApiResult<VersionInfo> result = null;
			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("channel", channel);
			try {
				Pair<Integer, String> requestResult = HttpUtil.get(url, paraMap, false);
				// first is an Integer, so comparing it with the int 200 unboxes it and compares
				// values; any other status leaves result null.
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new VersionInfoTypeToken(this).getType();
						try
						{
							// The TypeToken subclass keeps the generic argument, so Gson builds
							// VersionInfo objects instead of plain maps.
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
