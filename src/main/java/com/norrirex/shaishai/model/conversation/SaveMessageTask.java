package com.norrirex.shaishai.model.conversation;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * Stores a chat message as its conversation's last message in the local table; the result is the
 * number of rows written.
 */
public class SaveMessageTask extends WeakCallbackTask<SaveMessageTask.SaveMessageParams, Integer> {

	public static class SaveMessageParams {
		public AVIMConversation conversation;
		public AVIMTypedMessage message;
		/** Chat id of the other user. */
		public String toUser;
		/** A new message from toUser counts as unread; false marks the conversation read. */
		public boolean incrementUnread;
	}

	private final Context context;

	public SaveMessageTask(Context context, ResultCallback<Integer> callback) {
		super(callback);
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(SaveMessageParams... params) {
		SaveMessageParams p = params[0];
		return ConversationStore.getInstance(context).save(p.conversation, p.message, p.toUser, p.incrementUnread);
	}
}
