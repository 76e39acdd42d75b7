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
import com.norrirex.shaishai.model.config.CheckVersionTask;
import com.norrirex.shaishai.model.config.GetConfigTask;
import com.norrirex.shaishai.model.user.GetUserInfoTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.session.VersionPrefs;
import com.norrirex.shaishai.util.AppInfo;

/**
 * Runs one sync per start, chosen by the init_type extra: 1 config, 2 user info, 3 version check.
 */
public class InitializationService extends IntentService
{
	private UserInfoBroadcaster userInfoBroadcaster;

	public InitializationService()
	{
		super("InitializationService");
	}

	public InitializationService(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		userInfoBroadcaster = new UserInfoBroadcaster(this);
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A missing or unknown init_type does nothing.
		int type = intent.getIntExtra("init_type", 0);
		switch (type)
		{
			case 1:
				fetchConfig();
				break;
				
			case 2:
				fetchUserInfo();
				break;
				
			case 3:
				checkVersion();
				break;
		}
	}

	private void fetchConfig()
	{
		String url = ApiUrls.urlFromContext(this, R.string.get_config_url);
		GetConfigTask.GetConfigApi getConfigApi = new GetConfigTask.GetConfigApi();
		ApiResult<GetConfigTask.ConfigInfo> result = getConfigApi.fetchConfig(url);
		if (result == null || result.getErrno() != 0)
		{
			return;
		}

		GetConfigTask.ConfigInfo configInfo = result.getData();
		if (configInfo != null)
		{
			String domain = configInfo.domain;
			// An empty domain or a version of 0 or less leaves the stored values untouched.
			if (!TextUtils.isEmpty(domain))
			{
				AppPrefs.setDomain(domain);
			}

			int versionCode = configInfo.version;
			if (versionCode > 0)
			{
				VersionPrefs.setVersionCode(versionCode);
			}
		}
	}

	private void fetchUserInfo()
	{
		String url = ApiUrls.imageUrlFromContext(this, R.string.get_user_info_url);
		GetUserInfoTask.UserInfoRequest request = new GetUserInfoTask.UserInfoRequest();
		ApiResult<User> result = request.send(url);

		if (result == null)
		{
			return;
		}

		int errno = result.getErrno();
		if (errno == 0)
		{
			User user = result.getData();
			if (user != null)
			{
				UserPrefs.setUser(user);
			}
		}
		else if (errno == 403 || errno == 400 || errno == 404)
		{
			UserPrefs.clearUser();
		}

		// The errno is broadcast for every non-null result, including success. A null result
		// broadcasts nothing.
		userInfoBroadcaster.broadcastErrorCode(result.getErrno());
	}

	private void checkVersion()
	{
		String url = ApiUrls.urlFromContext(this, R.string.check_version_url);
		String channel = getString(R.string.channel);
		CheckVersionTask.CheckVersionApi api = new CheckVersionTask.CheckVersionApi();
		ApiResult<CheckVersionTask.VersionInfo> result = api.postCheckVersion(url, channel);
		if (result == null || result.getErrno() != 0)
		{
			return;
		}

		CheckVersionTask.VersionInfo versionInfo = result.getData();
		VersionPrefs.setVersionInfo(versionInfo);
	}

	private static class UserInfoBroadcaster
	{
		private LocalBroadcastManager localBroadcastManager;

		public UserInfoBroadcaster(Context context)
		{
			localBroadcastManager = LocalBroadcastManager.getInstance(context);
		}

		public void broadcastErrorCode(int errno)
		{
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.norrirex.shaishai.ACTION_BROADCAST_USERINFO");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra("com.norrirex.shaishai.BROADCAST_USERINFO_ERRNO", errno);
			localBroadcastManager.sendBroadcast(broadcastIntent);
		}
	}

	public static void startConfigSync(Context context)
	{
		Intent intent = new Intent(context, InitializationService.class);
		intent.putExtra("init_type", 1);
		context.startService(intent);
	}

	public static void startUserInfoSync(Context context)
	{
		// Only logged-in users are synced.
		if (UserPrefs.isLoggedIn())
		{
			Intent intent = new Intent(context, InitializationService.class);
			intent.putExtra("init_type", 2);
			context.startService(intent);
		}
	}
	
	/**
	 * Example: installed 12, stored 12 clears the cached info and starts no check. Stored 13 with
	 * cached info for 13 does nothing. Stored 13 with info for 12 or none clears it and fetches
	 * again. A stored 0 also triggers a fetch unless the cached info code is 0.
	 */
	public static void startVersionCheck(Context context)
	{
		int currentVersion = AppInfo.getVersionCode();
		int greetedVersion = VersionPrefs.getVersionCode();
		CheckVersionTask.VersionInfo versionInfo = VersionPrefs.getVersionInfo();
		
		// Stored version is not newer than the installed one: nothing to offer
		if (greetedVersion > 0 && greetedVersion <= currentVersion)
		{
			VersionPrefs.clearVersionInfo();
		}
		else if (versionInfo == null || versionInfo.code != greetedVersion)
		{
			VersionPrefs.clearVersionInfo();
			
			Intent intent = new Intent(context, InitializationService.class);
			intent.putExtra("init_type", 3);
			context.startService(intent);
		}
	}
}
