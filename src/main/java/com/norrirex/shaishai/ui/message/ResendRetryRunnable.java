/*
 * Runs on the activity's handler after a failed resend. It marks the message as failed and
 * refreshes the chat adapter, so the row shows the failed state again.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

class ResendRetryRunnable implements Runnable {

	final ResendConversationCallback callback;
	private final AVIMTypedMessage message;

	ResendRetryRunnable(ResendConversationCallback callback,
			AVIMTypedMessage message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		this.message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
		this.callback.listener.activity.adapter.notifyDataSetChanged();
	}

}
