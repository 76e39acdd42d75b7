/*
 * Gets QQ credentials, either from a still-valid Tencent session or from a fresh QQ login. It
 * stores the openId and token in UserPrefs and sends them to the server through
 * ThirdPartyLoginTask, whose success goes to the base class's onAuthResponse. A QQ failure
 * finishes with code 2 and clears stored third-party data; a cancel finishes with code 0. Login
 * replies come back through onActivityResult, which must pass them on to the Tencent instance.
 */
package com.norrirex.shaishai.qqapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyLoginTask;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyLoginTask.ThirdPartyLoginParams;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.iuc.account.BaseAuthActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import org.json.JSONObject;

/**
 * 进行QQ用户验证，并与服务器进行用户登录验证。若QQ会话仍然有效且已有
 * Access Token和OpenID，则直接用它们登录，否则重新进行QQ登录。
 * @see com.norrirex.shaishai.session.UserPrefs#setQqAuth(String,String)
 * 
 */
public class QQAuthActivity extends BaseAuthActivity {
	
	private LoginResultCallback loginCallback;
	
	private Tencent tencent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loginCallback = new LoginResultCallback();
		
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// A session that is valid but lacks a token or openId is handled like an invalid one and
		// starts a new login.
		if(!tencent.isSessionValid()) {
			tencent.login(this, "all", new AuthListener());
		} else {
			String token = tencent.getAccessToken();
			String openId = tencent.getOpenId();
			if(TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
				tencent.login(this, "all", new AuthListener());
			} else {
				UserPrefs.setQqAuth(openId, token);
				loginWithToken(openId, token);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the Tencent SDK cannot deliver the login result to the
		// AuthListener passed to login.
		tencent.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loginWithToken(String openId, String token) {
		ThirdPartyLoginParams params = new ThirdPartyLoginParams();
		params.openId = openId;
		params.token = token;
		// loginCallback is created in onCreate before either login path can reach here.
		new ThirdPartyLoginTask(this, this.loginCallback).execute(params);
	}
	
	/**
	 * QQ用户验证回调类
	 * 
	 */
	private class AuthListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			// Responses that are not a JSONObject are ignored, leaving the activity open with no
			// result.
			if(response instanceof JSONObject) {
				handleAuthResult((JSONObject) response);
			}
		}
		
		protected void handleAuthResult(JSONObject response) {
			// Credentials are read back from the Tencent instance, not from the response object.
			String token = tencent.getAccessToken();
			String openId = tencent.getOpenId();
			if(TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
				UserPrefs.clearThirdParty();
				
				finishWithResult(2, RESULT_OK,
						getString(R.string.qq_auth_failed));
			} else {
				UserPrefs.setQqAuth(openId, token);
				loginWithToken(openId, token);
			}
		}
		
		@Override
		public void onError(UiError uiError) {
			UserPrefs.clearThirdParty();
			
			String msg = null;
			// An error with an empty message is reported with its code, an error with a message
			// shows that text, and a null error falls back to the generic failure text.
			if(uiError != null && TextUtils.isEmpty(uiError.errorMessage)) {
				msg = getString(R.string.qq_auth_failed_withcode, uiError.errorCode);
				UserPrefs.clearThirdParty();
			} else if(uiError != null) {
				msg = uiError.errorMessage;
			} else {
				msg = getString(R.string.qq_auth_failed);
			}
			
			finishWithResult(2, RESULT_OK, msg);
		}
		
		@Override
		public void onCancel() {
			finishWithResult(0, RESULT_CANCELED,
					getString(R.string.qq_auth_canceled));
		}
	}
	
	private class LoginResultCallback implements WeakCallbackTask.ResultCallback<ApiResult<ThirdPartyUser>> {

		@Override
		public void onSuccess(ApiResult<ThirdPartyUser> result) {
			onAuthResponse(result);
		}

		@Override
		public void onCancelled(ApiResult<ThirdPartyUser> result) {
		}
	}
}
