package com.norrirex.shaishai.model.conversation;

import android.content.Context;

import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * Counts the unread messages of all local conversations.
 */
public class UnreadCountTask extends WeakCallbackTask<Void, Integer> {

	private final Context context;

	public UnreadCountTask(Context context, ResultCallback<Integer> callback) {
		super(callback);
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return ConversationStore.getInstance(context).unreadCount();
	}
}
