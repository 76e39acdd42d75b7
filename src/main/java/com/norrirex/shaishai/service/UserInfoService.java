/*
 * Runs as a background worker that, for each intent it handles, first fetches the app
 * configuration and then fetches the current user's info. A successful config response with a
 * non-empty domain is saved to app preferences. The user response either saves the returned user
 * or clears the stored one, depending on its result code. That code is then sent as a local
 * broadcast so in-app listeners can react. The config step's outcome never stops the user request
 * from being sent.
 */
package com.norrirex.shaishai.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.config.GetConfigTask;
import com.norrirex.shaishai.model.user.GetUserInfoTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;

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
		// The broadcaster is built here with the service as its context, and onHandleIntent relies
		// on it already being set.
		broadcaster = new UserInfoBroadcaster(this);
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// config
		String getConfigUrl = ApiUrls.urlFromContext(this, R.string.get_config_url);
		ApiResult<GetConfigTask.ConfigInfo> apiResp = new GetConfigTask.GetConfigApi().fetchConfig(getConfigUrl);
		// A null response, a non-zero errno, null data or an empty domain all leave the stored
		// domain unchanged.
		if ((apiResp != null) && (apiResp.getErrno() == 0)) {
			GetConfigTask.ConfigInfo config = apiResp.getData();
			if (config != null) {
				String domain = config.domain;
				if (!TextUtils.isEmpty(domain)) {
					AppPrefs.setDomain(domain);
				}
			}
		}
		
		// userinfo
		String getUserInfoUrl = ApiUrls.imageUrlFromContext(this, R.string.get_user_info_url);
		ApiResult<User> uinfoResp = new GetUserInfoTask.UserInfoRequest().send(getUserInfoUrl);
		if (uinfoResp != null) {
			int errno = uinfoResp.getErrno();
			if (errno == 0) {
				User userInfo = uinfoResp.getData();
				if (userInfo != null) {
					UserPrefs.setUser(userInfo);
				}
			} else if (errno == 403
					|| errno == 400
					|| errno == 404) {
				// Only errno 403, 400 or 404 clears the stored user; any other non-zero code keeps
				// it as it was.
				UserPrefs.clearUser();
			}
			// This sends for every non-null response, whether it succeeded or failed, while a null
			// response sends nothing at all.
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
		
		/**
		 * Delivery stays inside the app process through LocalBroadcastManager, with the code
		 * carried as an int extra under the BROADCAST_USERINFO_ERRNO key.
		 */
		public void broadcastErrno(int errno) {
			Intent intent = new Intent();
			intent.setAction("com.norrirex.shaishai.ACTION_BROADCAST_USERINFO");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.norrirex.shaishai.BROADCAST_USERINFO_ERRNO", errno);
			
			broadcastManager.sendBroadcast(intent);
		}
	}
}
