/*
 * Reacts to an unread-count result. A positive count shows the unread notification with that
 * number, zero or less cancels the notification, and a null result changes nothing.
 */
package com.norrirex.shaishai.ui.message;

import com.norrirex.shaishai.ui.NotificationHelper;
import com.jaldezo.toolkit.util.WeakCallbackTask;

class UnreadBadgeCallback extends WeakCallbackTask.SimpleCallback<Integer> {
	final ChatActivity activity;

	UnreadBadgeCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Integer unreadCount) {
		if (unreadCount == null)
			return;
		if (unreadCount.intValue() > 0)
			NotificationHelper.showUnreadNotification(this.activity,
					unreadCount.intValue());
		else
			NotificationHelper.cancelNotification1(this.activity);
	}
}
