package com.norrirex.shaishai.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResponse;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.UrlHelper;
import com.norrirex.shaishai.model.config.ConfigModel;
import com.norrirex.shaishai.model.user.UserInfoRequest;
import com.norrirex.shaishai.storage.AppPrefs;
import com.norrirex.shaishai.storage.UserSession;

public class UserInfoService extends IntentService {
	private UserInfoBroadcaster broadcaster;
	
	
	public UserInfoService() {
		super("UserInfoService");
	}

	public UserInfoService(String name) {
		super(name);
	}


	@Override
	public void onCreate() {
		broadcaster = new UserInfoBroadcaster(this);
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// config
		String getConfigUrl = getString(R.string.get_config_url);
		ApiResponse<ConfigModel.ConfigData> apiResp = new ConfigModel.ConfigFetcher().fetch(getConfigUrl);
		if ((apiResp != null) && (apiResp.getCode() == 0)) {
			ConfigModel.ConfigData config = apiResp.getData();
			if (config != null) {
				String domain = config.domain;
				if (!TextUtils.isEmpty(domain)) {
					AppPrefs.setDomain(domain);
				}
			}
		}
		
		// userinfo
		String getUserInfoUrl = UrlHelper.buildUrl(this, R.string.get_user_info_url);
		ApiResponse<User> uinfoResp = new UserInfoRequest.UserInfoFetcher().fetch(getUserInfoUrl);
		if (uinfoResp != null) {
			int errno = uinfoResp.getCode();
			if (errno == 0) {
				User userInfo = uinfoResp.getData();
				if (userInfo != null) {
					UserSession.saveUser(userInfo);
				}
			} else if (errno == 403
					|| errno == 400
					|| errno == 404) {
				UserSession.clear();
			}
			broadcaster.broadcastErrno(errno);
		}
	}
	
	
	/**
	 * Broadcasts the result code of the user info request.
	 */
	private static class UserInfoBroadcaster {
		private LocalBroadcastManager broadcastManager;
		
		public UserInfoBroadcaster(Context context) {
			broadcastManager = LocalBroadcastManager.getInstance(context);
		}
		
		public void broadcastErrno(int errno) {
			Intent intent = new Intent();
			intent.setAction("com.norrirex.shaishai.ACTION_BROADCAST_USERINFO");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.norrirex.shaishai.BROADCAST_USERINFO_ERRNO", errno);
			
			broadcastManager.sendBroadcast(intent);
		}
	}
}
