/*
 * Submits a bank card, with an SMS code and an action string, to the server. requestBankInfo
 * requires a parameter object and resolves the submit URL through ApiUrls.imageUrlFromResources.
 * BankInfoApi then posts the four fields as a parameter map and parses a 200 reply into
 * ApiResult<ModelEx> via BankInfoTypeToken. An empty parameter array throws
 * IllegalArgumentException; network, status or parse failures return null.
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

public class BankInfoTask extends WeakCallbackTask<BankInfoTask.BankInfoParams, ApiResult<ModelEx>>
{
	private Resources resources;
	
	/**
	 * 从后台服务器提交银行卡信息。
	 * <p>客户端必须捕获本异步任务执行可能抛出的异常</p>
	 * @param context
	 * @param callback 结果监听器
	 */
	public BankInfoTask(Context context, ResultCallback<ApiResult<ModelEx>> callback)
	{
		super(callback);
		resources = context.getResources();
	}
	
	@Override
	protected ApiResult<ModelEx> doInBackground(BankInfoParams... params)
	{
		return requestBankInfo(params);
	}
	
	protected ApiResult<ModelEx> requestBankInfo(BankInfoParams... params)
	{
		if(ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.imageUrlFromResources(resources, R.string.submit_bankinfo_url);
		BankInfoParams param = params[0];
		BankInfoApi api = new BankInfoApi();
		return api.postBankInfo(url, param);
	}
	
	/**
	 * 提交银行卡信息参数
	 */
	public static class BankInfoParams
	{
		/** 手机验证码 */
		public String smsCode = "";
		/** 请求动作 */
		public String action = "";
		/** 银行编号 */
		public int bankId = 0;
		/** 银行卡号 */
		public String cardNo = "";
	}
	
	/**
	 * 提交银行卡信息请求
	 * @see BankInfoTypeToken
	 */
	public static class BankInfoApi
	{
		public ApiResult<ModelEx> postBankInfo(String url, BankInfoParams params)
		{
			ApiResult<ModelEx> result = null;
			// Every key is always put, so unset fields are sent with their defaults, empty strings
			// and bankid 0, rather than left out.
			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("smscode", params.smsCode);
			paraMap.put("action", params.action);
			paraMap.put("bankid", params.bankId);
			paraMap.put("cardno", params.cardNo);
			try {
				Pair<Integer, String> requestResult = HttpUtil.post(url, paraMap, true);
				// The Integer status is unboxed for the comparison, so 200 matches by value; any
				// other status skips parsing and keeps result null.
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new BankInfoTypeToken(this).getType();
						try
						{
							// Gson maps the reply onto the generic type from BankInfoTypeToken; a
							// malformed body is logged and result stays null.
							result = gson.fromJson(json, type);
						}
						catch(JsonSyntaxException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				// Any other exception, including a NullPointerException from a null Pair, is
				// logged and absorbed, so the caller sees null.
				e.printStackTrace();
			}
			
			return result;
		}
	}
	
	
}
