/*
 * Sends the trimmed input text through ChatActivity.sendText. Blank input is ignored, as is any
 * click within 800 ms of the last accepted send, which is tracked in activity.lastMessageTime.
 */
package com.norrirex.shaishai.ui.message;

import android.text.TextUtils;
import android.view.View;

class SendClickListener implements View.OnClickListener {

	final ChatActivity activity;

	SendClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String message = activity.inputView.getText().toString().trim();

		if (!TextUtils.isEmpty(message)) {
			long currentClickTime = System.currentTimeMillis();
			if (currentClickTime - activity.lastMessageTime >= 800L) {
				activity.lastMessageTime = currentClickTime;
				activity.sendText(message);
			}
		}
	}

}
