/*
 * Posted after a text message fails to send. It sets the message status to failed and notifies the
 * chat adapter, so the list redraws that row.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

class RetryMessageRunnable implements Runnable {
	final SendConversationCallback callback;
	private final AVIMTextMessage message;

	RetryMessageRunnable(SendConversationCallback callback, AVIMTextMessage message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
		callback.activity.adapter.notifyDataSetChanged();
	}

}
