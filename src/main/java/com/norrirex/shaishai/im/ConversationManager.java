package com.norrirex.shaishai.im;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.norrirex.shaishai.model.conversation.SaveMessageTask;

import java.util.HashSet;
import java.util.Set;

/**
 * The application's IM message handler. Each received message is stored in the local conversation
 * table (unread unless its chat screen is showing), handed at once to the open chat screen's
 * listener, and, once stored, to the registered handler (the conversation list).
 */
public class ConversationManager extends AVIMTypedMessageHandler<AVIMTypedMessage> {

	/**
	 * The open chat screen.
	 */
	public static abstract class ConversationListener {
		public abstract void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client);

		public abstract String getConversationId();

		public abstract boolean isActive();
	}

	private static ConversationListener listener;
	private static AVIMTypedMessageHandler<AVIMTypedMessage> handler;

	private final Context context;
	/** Keeps the save callbacks alive, as the tasks hold them weakly. */
	private final Set<SavedCallback> pending = new HashSet<SavedCallback>();

	public ConversationManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Null removes the chat screen's listener.
	 */
	public static void registerHandler(ConversationListener conversationListener) {
		listener = conversationListener;
	}

	/**
	 * Null removes the handler.
	 */
	public static void registerHandler(AVIMTypedMessageHandler<AVIMTypedMessage> messageHandler) {
		handler = messageHandler;
	}

	@Override
	public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
		ConversationListener current = listener;
		boolean reading = current != null && current.isActive()
				&& TextUtils.equals(current.getConversationId(), conversation.getConversationId());

		SaveMessageTask.SaveMessageParams params = new SaveMessageTask.SaveMessageParams();
		params.conversation = conversation;
		params.message = message;
		params.toUser = message.getFrom();
		params.incrementUnread = !reading;
		SavedCallback callback = new SavedCallback(message, conversation, client);
		pending.add(callback);
		new SaveMessageTask(context, callback).execute(params);

		if (current != null) {
			current.onMessage(message, conversation, client);
		}
	}

	private class SavedCallback implements WeakCallbackTask.ResultCallback<Integer> {
		private final AVIMTypedMessage message;
		private final AVIMConversation conversation;
		private final AVIMClient client;

		SavedCallback(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
			this.message = message;
			this.conversation = conversation;
			this.client = client;
		}

		@Override
		public void onSuccess(Integer rows) {
			pending.remove(this);
			AVIMTypedMessageHandler<AVIMTypedMessage> current = handler;
			if (current != null) {
				current.onMessage(message, conversation, client);
			}
		}

		@Override
		public void onCancelled(Integer rows) {
			pending.remove(this);
		}
	}
}
