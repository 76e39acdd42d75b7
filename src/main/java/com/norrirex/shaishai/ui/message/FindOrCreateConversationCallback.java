/*
 * Handles the query for an existing conversation and passes a conversation, or none, to a
 * created-conversation callback. A new one-to-one conversation is created only when the query
 * finds nothing and ChatActivity.conversationReady is set.
 */
package com.norrirex.shaishai.ui.message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.norrirex.shaishai.chat.ConversationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FindOrCreateConversationCallback extends AVIMConversationQueryCallback {
	final ChatActivity activity;
	private final AVIMConversationCreatedCallback callback;
	private final AVIMClient client;
	private final List members;

	FindOrCreateConversationCallback(ChatActivity activity,
			AVIMConversationCreatedCallback callback, AVIMClient client,
			List members) {
		this.activity = activity;
		this.callback = callback;
		this.client = client;
		this.members = members;
	}

	@Override
	public void done(List<AVIMConversation> conversations, AVException e) {
		// On a query error, the callback receives null together with the error.
		if (e != null) {
			callback.done(null, e);
		} else if ((conversations == null) || (conversations.size() == 0)) {
			// If nothing is found and conversationReady is false, the callback receives null and
			// no error. Otherwise, a conversation whose type attribute marks it as one-to-one is
			// created with the same members and callback.
			if (this.activity.conversationReady) {
				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("type", ConversationType.OneToOne.getValue());
				this.client.createConversation(members, attributes, callback);
			} else {
				this.callback.done(null, null);
			}
		} else {
			// When several conversations match, the first one in the returned list is used.
			this.callback.done(conversations.get(0), null);
		}
	}

}
