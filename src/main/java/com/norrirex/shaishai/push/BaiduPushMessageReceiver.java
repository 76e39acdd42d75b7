/*
 * Receives Baidu push service callbacks. A successful bind stores the app, user and channel ids,
 * uploads them on a background thread if a user is logged in, and then requests the tag list. The
 * tag-list reply drives version-tag cleanup. Each non-empty message is parsed into a PushMessage
 * and shown as one of two notification styles, chosen by its type. The remaining callbacks do
 * nothing.
 */
package com.norrirex.shaishai.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.push.BaiduPushTask.BaiduPushParams;
import com.norrirex.shaishai.session.PushPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
	
	@Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {
		// A failed bind (nonzero error code) brings no valid ids, so the stored ones stay.
		if(errorCode != 0) {
			return;
		}
		//save ids in PushPrefs
		PushPrefs.saveBaiduIds(appId, userId, channelId);
		
		// Upload happens only when logged in; otherwise the ids stay in PushPrefs, which
		// PushTags.syncPushInfo reads to send them later.
		if(UserPrefs.isLoggedIn()) {
			//send push ids to message server
			String url = ApiUrls.msgUrlFromContext(
					context, R.string.sync_baidu_push_url);
			BaiduPushParams info = new BaiduPushParams();
			info.appId = appId;
			info.pushUserId = userId;
			info.channelId = channelId;
			BindTask bindTask = new BindTask(this, url, info);
			// The post runs on its own thread, so this callback returns without waiting on the
			// network.
			new Thread(bindTask).start();
		}
		
		//query tags for update current version tag
		PushManager.listTags(context);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Empty messages are dropped. A message that fails to parse still yields a PushMessage
		// with type 0; that type is not special, so it shows as a conversation notification.
		if(!TextUtils.isEmpty(message)) {
			PushMessage pushMsg = new PushMessage(message);
			if(pushMsg.isSpecialType())
				NotificationHelper.showPushNotification(context, pushMsg);
			else
				NotificationHelper.showConversationNotification(context, pushMsg);
		}
	}
	
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}
	
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}
	
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// A failed request or a null list leaves the tags untouched.
		if(errorCode != 0 || tags == null)
			return;
		List<String> oldTags = new ArrayList<String>();
		boolean needAddCurrent = true;
		// Example with version code 12 and tags ["model","ver11","ver12"]: "ver11" is queued for
		// deletion, "ver12" clears needAddCurrent and "model" is skipped. The result is one delete
		// and no add.
		for(String tag : tags) {
			if(PushTags.isVersionTag(tag)) {
				if(!PushTags.isCurrentVersionTag(tag))
					oldTags.add(tag);
				else
					needAddCurrent = false;
			}
		}
		if(!oldTags.isEmpty())
			PushManager.delTags(context, oldTags);
		if(needAddCurrent)
			PushTags.addVersionTag(context);
	}
}
