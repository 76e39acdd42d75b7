/*
 * Static helpers for Baidu push tags, set and removed through PushManager: a fixed "model" tag and
 * a version tag made of "ver" plus the app version code. BaiduPushMessageReceiver uses the version
 * checks to swap stale version tags for the current one. syncPushInfo re-sends the ids stored in
 * PushPrefs on a background thread.
 */
package com.norrirex.shaishai.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushParams;
import com.norrirex.shaishai.session.PushPrefs;
import com.norrirex.shaishai.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class PushTags {
	
	/**
	 * 添加"是否模特"标签。
	 */
	public static void addModelTag(Context context) {
		List<String> tags = new ArrayList<String>();
		tags.add("model");
		PushManager.setTags(context, tags);
	}
	
	/**
	 * 删除"是否模特"标签
	 */
	public static void removeModelTag(Context context) {
		List<String> tags = new ArrayList<String>();
		tags.add("model");
		PushManager.delTags(context, tags);
	}
	
	/**
	 * 退出登录时删除"是否模特"标签和当前版本标签。
	 */
	public static void clearTags(Context context) {
		List<String> tags = new ArrayList<String>();
		tags.add("model");
		// Only the current version tag is removed here; tags from other versions are left for the
		// cleanup in onListTags.
		tags.add("ver" + AppInfo.getVersionCode());
		PushManager.delTags(context, tags);
	}
	
	/**
	 * 添加当前版本标签。
	 */
	public static void addVersionTag(Context context) {
		List<String> tags = new ArrayList<String>();
		String verTag = "ver" + AppInfo.getVersionCode();
		tags.add(verTag);
		PushManager.setTags(context, tags);
	}
	
	/**
	 * 判断给定的标签是否是当前版本的标签。
	 */
	public static boolean isCurrentVersionTag(String tag) {
		String verTag = "ver" + AppInfo.getVersionCode();
		// Only an exact match counts: with version code 12, "ver12" matches but "ver012" does not.
		return TextUtils.equals(verTag, tag);
	}
	
	/**
	 * 判断给定的标签是否是版本标签。
	 */
	public static boolean isVersionTag(String tag) {
		// Matching is by prefix alone, so any tag beginning with "ver" is handled as a version tag
		// by onListTags.
		return tag != null && tag.startsWith("ver");
	}
	
	/**
	 * 在新线程中将本地保存的百度推送信息上传到服务器。
	 */
	public static void syncPushInfo(Context context) {
		BaiduPushParams info = new BaiduPushParams();
		info.appId = PushPrefs.getAppId();
		info.pushUserId = PushPrefs.getUserId();
		info.channelId = PushPrefs.getChannelId();
		
		String url = ApiUrls.msgUrlFromContext(context, R.string.sync_baidu_push_url);
		// The upload runs on its own thread, so this method returns before the post completes.
		PushUploadTask uploadTask = new PushUploadTask(url, info);
		new Thread(uploadTask).start();
	}
}
