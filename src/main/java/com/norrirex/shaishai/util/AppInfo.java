/*
 * Static helpers: a lazily cached channel string taken from the device id, a lazily cached version
 * code read from the package manager, and a keyboard hider. Both cached getters reach the app
 * through GlobalContext.getInstance, so GlobalContext.onCreate must have run first.
 */
package com.norrirex.shaishai.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.jaldezo.toolkit.util.DeviceIdUtils;

public final class AppInfo {

	private static String channel = "";
	
	public static String getChannel() {
		// An empty value counts as not yet fetched, so an empty device id is requested again on
		// every call.
		if (TextUtils.isEmpty(channel)) {
			channel = DeviceIdUtils.getDeviceId(GlobalContext.getInstance());
		}
		
		return channel;
	}
	
	
	private static int versionCode = 0;
	
	public static int getVersionCode() {
		// Zero means unknown: a failed lookup leaves it at 0, and the next call tries again.
		if (versionCode <= 0) {
			versionCode = 0;
			
			try {
				Context context = GlobalContext.getInstance();
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}

		return versionCode;
	}

	private static String placeholder = "";
	
	public static void hideKeyboard(Context context, IBinder windowToken) {
		try {
			// Any exception, such as a missing service, is swallowed, so this method does not
			// throw.
			InputMethodManager inputManager = (InputMethodManager)
					context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			// 忽略
		}
	}
}
