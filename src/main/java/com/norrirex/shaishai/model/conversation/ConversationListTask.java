/*
 * Reads one page of the local conversation store, newest first, by start and limit, and wraps each
 * row as a Conversation. It then gathers each peer user from the row's touser chat id. A user is
 * reused when it is in the caller's cache or already gathered for this page. Otherwise it is
 * fetched from the server unless the task is cancelled.
 */
package com.norrirex.shaishai.model.conversation;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Conversation;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.user.UserByIdTask;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of local conversations, newest first, with the users they are with: cached users
 * are reused, the others are loaded from the server. Null when the page is empty.
 */
public class ConversationListTask extends WeakCallbackTask<ConversationListTask.ConversationListParams, ConversationListTask.ConversationListResult> {

	public static class ConversationListParams {
		public int start;
		public int limit;
		public SparseArray<User> cachedUsers;
	}

	public static class ConversationListResult {
		public Conversation[] conversations;
		public User[] users;
	}

	private final Context context;

	public ConversationListTask(Context context, ResultCallback<ConversationListResult> callback) {
		super(callback);
		this.context = context.getApplicationContext();
	}

	@Override
	protected ConversationListResult doInBackground(ConversationListParams... params) {
		ConversationListParams p = params[0];
		List<Conversation> conversations = new ArrayList<Conversation>();
		Cursor c = ConversationStore.getInstance(context).query(p.start, p.limit);
		while (c.moveToNext()) {
			conversations.add(new Conversation(c));
		}
		c.close();
		// An empty page yields null, not an empty result.
		if (conversations.isEmpty()) return null;

		String url = ApiUrls.imageUrlFromContext(context, R.string.get_user_by_id_url);
		SparseArray<User> users = new SparseArray<User>();
		for (Conversation conversation : conversations) {
			// A chat id that is not a number becomes 0 and is then looked up like any other id.
			int uid = AppSetup.parseUserId(conversation.getToUser());
			User user = p.cachedUsers == null ? null : p.cachedUsers.get(uid);
			// Once the task is cancelled, uncached users are skipped rather than fetched, so the
			// result may lack them.
			if (user == null && users.get(uid) == null && !isCancelled()) {
				ApiResult<User> result = new UserByIdTask.UserByIdFetcher().fetch(url, uid);
				// A failed request or a nonzero errno leaves the user out.
				user = result == null || result.getErrno() != 0 ? null : result.getData();
			}
			if (user != null) users.put(uid, user);
		}
		ConversationListResult result = new ConversationListResult();
		result.conversations = conversations.toArray(new Conversation[conversations.size()]);
		result.users = new User[users.size()];
		// valueAt walks the user ids in ascending order, so users doesn't line up index by index
		// with conversations.
		for (int i = 0; i < users.size(); i++) result.users[i] = users.valueAt(i);
		return result;
	}
}
