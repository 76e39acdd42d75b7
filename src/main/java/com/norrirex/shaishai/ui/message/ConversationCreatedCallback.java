/*
 * Receives the result of finding or creating the chat's conversation. On success it stores the
 * conversation on ChatActivity, registers the activity's message listener and calls
 * doPullRefreshing(true, 50L). On failure it adds a network-error hint to the chat adapter.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.norrirex.shaishai.im.ConversationManager;

class ConversationCreatedCallback extends AVIMConversationCreatedCallback {

	final ChatActivity activity;

	ConversationCreatedCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVIMConversation conversation, AVException e) {
		if (conversation != null) {
			this.activity.conversation = conversation;
			ConversationManager.registerHandler(this.activity.messageListener);
			this.activity.refreshListView.doPullRefreshing(true, 50L);
		} else {
			this.activity.adapter.addHint("网络连接失败，暂时无法聊天，请稍后重试。");
		}
	}

}
