/*
 * Completes a resend. On error, it posts ResendRetryRunnable to the activity's handler after 500
 * ms. On success, it only refreshes the adapter, so the row redraws with the message's current
 * status.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

class ResendConversationCallback extends AVIMConversationCallback {

	final ResendClickListener listener;
	private final AVIMTypedMessage message;

	ResendConversationCallback(ResendClickListener listener,
			AVIMTypedMessage message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void done(AVException e) {
		if (e != null) {
			this.listener.activity.handler.postDelayed(new ResendRetryRunnable(this, this.message),
					500L);
		} else {
			this.listener.activity.adapter.notifyDataSetChanged();
		}
	}

}
