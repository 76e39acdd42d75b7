/*
 * Completes a text send. On error, it prints the stack trace and, after 500 ms, marks the message
 * failed through RetryMessageRunnable. On success, it refreshes the adapter and passes the message
 * to ChatActivity.sendMessage.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

class SendConversationCallback extends AVIMConversationCallback {
	final ChatActivity activity;
	private final AVIMTextMessage message;

	SendConversationCallback(ChatActivity activity, AVIMTextMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void done(AVException e) {
		if (e != null) {
			e.printStackTrace();
			activity.handler.postDelayed(new RetryMessageRunnable(this, message), 500L);
		} else {
			activity.adapter.notifyDataSetChanged();
			activity.sendMessage(message);
		}
	}

}
