/*
 * Resends a failed message when its resend button is clicked. The clicked view carries the row's
 * view holder as its plain tag and the message under R.id.view_data_tag_id.
 */
package com.norrirex.shaishai.ui.message;

import android.view.View;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.norrirex.shaishai.R;

class ResendClickListener implements View.OnClickListener {

	final ChatActivity activity;

	private long lastClickTime;

	ResendClickListener(ChatActivity activity) {
		this.activity = activity;
		this.lastClickTime = 0;
	}

	@Override
	public void onClick(View v) {
		ChatActivity.SelfMessageViewHolder holder = (ChatActivity.SelfMessageViewHolder) v
				.getTag();
		AVIMTypedMessage message = (AVIMTypedMessage) v
				.getTag(R.id.view_data_tag_id);
		if ((message != null) && (this.activity.conversation != null)) {
			long currentClickTime = System.currentTimeMillis();
			// A click within 800 ms of the last accepted one is ignored. Right after the send is
			// queued, the message status and the row switch to the sending state.
			if (currentClickTime - this.lastClickTime >= 800L) {
				this.lastClickTime = currentClickTime;
				this.activity.conversation.sendMessage(message,
						new ResendConversationCallback(this, message));

				message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
				holder.resendButton.setVisibility(View.GONE);
				holder.sendingProgress.setVisibility(View.VISIBLE);
			}
		}
	}

}
