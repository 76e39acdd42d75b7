/*
 * Sends new QQ and WeChat contact values to the server. requestUpdateContactInfo requires a
 * parameter object and resolves the update URL through ApiUrls.imageUrlFromResources.
 * UpdateContactInfoApi posts both values and parses a 200 reply into ApiResult<ModelEx> via
 * ContactInfoTypeToken. An empty parameter array throws IllegalArgumentException; request, status
 * or parse failures return null.
 */
package com.norrirex.shaishai.model.contract;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UpdateContactInfoTask extends WeakCallbackTask<UpdateContactInfoTask.ContactInfoParams, ApiResult<ModelEx>>
{
	/**
	 * Stored so resource strings can be read later in the task body.
	 */
	private Resources resources;
	
	/**
	 * 从后台服务器修改联系人信息。
	 * <p>客户端必须捕获本异步任务执行可能抛出的异常</p>
	 * @param context
	 * @param callback 结果监听器
	 */
	public UpdateContactInfoTask(Context context, ResultCallback<ApiResult<ModelEx>> callback)
	{
		super(callback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<ModelEx> doInBackground(ContactInfoParams... params)
	{
		return requestUpdateContactInfo(params);
	}
	
	protected ApiResult<ModelEx> requestUpdateContactInfo(ContactInfoParams... params)
	{
		if(ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.imageUrlFromResources(resources, R.string.update_contact_info_url);
		// Only the first ContactInfoParams is used; any further ones are ignored.
		ContactInfoParams param = params[0];
		UpdateContactInfoApi api = new UpdateContactInfoApi();
		return api.postContactInfo(url, param);
	}
	
	/**
	 * 修改联系人信息参数
	 */
	public static class ContactInfoParams
	{
		/** 新QQ号码 */
		public String qq = "";
		/** 新微信号码 */
		public String wechat = "";
	}
	
	/**
	 * 修改联系人信息
	 * @see ContactInfoTypeToken
	 */
	public static class UpdateContactInfoApi
	{
		public ApiResult<ModelEx> postContactInfo(String url, ContactInfoParams params)
		{
			ApiResult<ModelEx> result = null;
			Map<String, Object> paraMap = new HashMap<String, Object>();
			// Both keys are always sent; an untouched field goes out as an empty string, so the
			// request never omits qq or wechat.
			paraMap.put("qq", params.qq);
			paraMap.put("wechat", params.wechat);
			try {
				Pair<Integer, String> requestResult = HttpUtil.post(url, paraMap, true);
				// Unboxed comparison: status 200 proceeds to parsing, and any other status keeps
				// result null.
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new ContactInfoTypeToken(this).getType();
						try
						{
							// Gson needs ContactInfoTypeToken's full type to build
							// ApiResult<ModelEx>; malformed JSON is caught and logged, leaving
							// null.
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
