/*
 * Applies a page of message history to the chat. It ends the pull-down refresh, keeps only the
 * typed messages, adds them through the adapter and then sets the scroll position.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.List;

class MessageHistoryCallback extends AVIMMessagesQueryCallback {
	
	final ChatActivity activity;

	MessageHistoryCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(List<AVIMMessage> messages, AVException e) {
		activity.refreshListView.onPullDownRefreshComplete();

		if (e == null) {
			if (messages != null) {
				// A page of fewer than 18 messages turns off further pull refreshing; for example,
				// 12 returned messages disable it.
				if (messages.size() < 18) {
					activity.refreshListView.setPullRefreshEnabled(false);
				}

				List typedMessages = activity.filterTypedMessages(messages);

				AVIMTypedMessage lastMessage = activity.adapter.getLastMessage();
				// On the first page, when the adapter has no last message yet, the newest typed
				// message is passed to sendMessage before the list is filled.
				if (lastMessage == null && !typedMessages.isEmpty()) {
					activity.sendMessage((AVIMTypedMessage) typedMessages.get(typedMessages.size() - 1));
				}
				int beforeCount = activity.adapter.getCount();
				activity.adapter.addHistoryMessages(typedMessages);
				int afterCount = activity.adapter.getCount();
				// The first page scrolls to the bottom. Later pages scroll to the last added item:
				// for example, 30 rows growing to 48 scroll to position 17.
				if (lastMessage == null) {
					activity.scrollToBottom();
				} else if (afterCount > beforeCount) {
					activity.scrollToPosition(afterCount - beforeCount - 1);
				}
			}
		}
	}

}
