/*
 * Asks the server to sign the user agreement for a mobile number. requestSignContract requires at
 * least one SignContractParams and resolves the URL through ApiUrls.imageUrlFromResources.
 * SignContractApi posts seven fields, then parses a 200 reply with Gson through
 * SignContractTypeToken into ApiResult<SignContractResult>, whose code and user the caller reads.
 * An empty parameter array throws; network, status or parse failures yield null.
 */
package com.norrirex.shaishai.model.contract;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SignContractTask extends WeakCallbackTask<SignContractTask.SignContractParams, ApiResult<SignContractTask.SignContractResult>>
{
	/**
	 * Kept from the context so the URL can be resolved when the task body runs.
	 */
	private Resources resources;
	
	/**
	 * 从后台服务器申请签订用户协议的请求
	 * @param context
	 * @param callback 签署结果监听器
	 */
	public SignContractTask(Context context, ResultCallback<ApiResult<SignContractResult>> callback)
	{
		super(callback);
		resources = context.getResources();
	}
	
	@Override
	protected ApiResult<SignContractResult> doInBackground(SignContractParams... params)
	{
		return requestSignContract(params);
	}

	protected ApiResult<SignContractResult> requestSignContract(SignContractParams... params)
	{
		// This check sits outside any try, so the IllegalArgumentException reaches whoever runs
		// the task.
		if(ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.imageUrlFromResources(resources, R.string.sign_contract_url);
		SignContractParams param = params[0];
		SignContractApi api = new SignContractApi();
		return api.postSignContract(url, param);
	}
	
	/**
	 * 申请签订用户协议请求的参数
	 */
	public static class SignContractParams
	{
		/** 签约手机号 */
		public long mobile = 0;
		/** 手机验证码 */
		public String smsCode = "";
		/** 请求动作 */
		public String action = "";
		/** 姓名 */
		public String name = "";
		/** QQ号 */
		public String qq = "";
		/** 微信号 */
		public String wechat = "";
		/** 推荐人手机号 */
		public long refMobile = 0;
	}
	
	/**
	 * 申请签约协议请求结果
	 * 结果码code参照可能的取值常量对应的意思理解
	 */
	public static class SignContractResult implements Gsonable
	{
		/** code可能的取值-成功 */
		public static final int CODE_OK = 1;
		/** code可能的取值-需要首次上传证件照 */
		public static final int CODE_NEED_FIRST_IDPHOTO = 2;
		/** code可能的取值-需要回应证件请求 */
		public static final int CODE_NEED_RESPONSE_IDREQUEST = 4;
		/** 结果码 */
		public int code;
		/** 用户信息 */
		public User user;
	}
	
	/**
	 * 申请签约协议请求
	 * @see SignContractTypeToken
	 */
	public static class SignContractApi
	{
		public ApiResult<SignContractResult> postSignContract(String url, SignContractParams params)
		{
			ApiResult<SignContractResult> result = null;
			Map<String, Object> paraMap = new HashMap<String, Object>();
			// mobile and refmobile are longs boxed as Long; left at their defaults they are sent
			// as 0, while the five strings default to empty.
			paraMap.put("mobile", params.mobile);
			paraMap.put("smscode", params.smsCode);
			paraMap.put("action", params.action);
			paraMap.put("name", params.name);
			paraMap.put("qq", params.qq);
			paraMap.put("wechat", params.wechat);
			paraMap.put("refmobile", params.refMobile);
			try {
				// The map is posted; a reply other than HTTP 200 is ignored and result stays null.
				Pair<Integer, String> requestResult = HttpUtil.post(url, paraMap, true);
				if(requestResult.first == 200) {
					String json = requestResult.second;
					if(!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						Type type = new SignContractTypeToken(this).getType();
						try
						{
							// SignContractTypeToken supplies the full generic type, so the nested
							// code and User fields are populated; bad JSON is logged and leaves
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
				// Other exceptions are printed and absorbed; null then stands for transport
				// errors, non-200 replies and parse errors alike.
				e.printStackTrace();
			}
			
			return result;
		}
	}
}
