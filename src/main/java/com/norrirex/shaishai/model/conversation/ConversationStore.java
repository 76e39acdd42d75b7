package com.norrirex.shaishai.model.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.norrirex.shaishai.chat.ChatMessageParser;

/**
 * The local conversation table (chat.db): one row per IM conversation with its peer, last
 * message and unread count, in the columns entity.Conversation reads.
 */
public class ConversationStore extends SQLiteOpenHelper {

	private static ConversationStore sInstance;

	public static synchronized ConversationStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConversationStore(context.getApplicationContext());
		}
		return sInstance;
	}

	private ConversationStore(Context context) {
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table conversation (conversation_id TEXT PRIMARY KEY, creator TEXT, touser TEXT, "
				+ "updatetime INTEGER, unread_count INTEGER, type INTEGER, members TEXT, last_message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Keeps the message as the conversation's last one unless a newer one is stored. With
	 * incrementUnread, a new message from toUser adds one to the unread count; without it the
	 * conversation counts as read. Returns the number of rows written.
	 */
	public synchronized int save(AVIMConversation conversation, AVIMTypedMessage message, String toUser,
			boolean incrementUnread) {
		SQLiteDatabase db = getWritableDatabase();
		String id = conversation.getConversationId();
		Cursor c = db.query("conversation", new String[] {"unread_count", "updatetime", "last_message"},
				"conversation_id=?", new String[] {id}, null, null, null);
		boolean exists = c.moveToFirst();
		int unread = exists ? c.getInt(0) : 0;
		long updatetime = exists ? c.getLong(1) : 0;
		AVIMTypedMessage last = exists ? ChatMessageParser.parse(c.getString(2)) : null;
		c.close();
		boolean isNew = last == null || !TextUtils.equals(last.getMessageId(), message.getMessageId());
		if (!incrementUnread) {
			unread = 0;
		} else if (isNew && TextUtils.equals(message.getFrom(), toUser)) {
			unread++;
		}
		ContentValues values = new ContentValues();
		values.put("unread_count", unread);
		if (message.getTimestamp() >= updatetime) {
			Object type = conversation.getAttribute("type");
			values.put("creator", conversation.getCreator());
			values.put("touser", toUser);
			values.put("updatetime", message.getTimestamp());
			values.put("type", type instanceof Number ? ((Number) type).intValue() : 0);
			values.put("members", TextUtils.join(",", conversation.getMembers()));
			values.put("last_message", ChatMessageParser.format(message));
		}
		if (exists) {
			return db.update("conversation", values, "conversation_id=?", new String[] {id});
		}
		values.put("conversation_id", id);
		return db.insert("conversation", null, values) == -1 ? 0 : 1;
	}

	public synchronized int unreadCount() {
		Cursor c = getReadableDatabase().rawQuery("select sum(unread_count) from conversation", null);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/**
	 * Newest first; the caller closes the cursor.
	 */
	public Cursor query(int start, int limit) {
		return getReadableDatabase().rawQuery("select * from conversation order by updatetime desc limit ? offset ?",
				new String[] {String.valueOf(limit), String.valueOf(start)});
	}

	public synchronized void clear() {
		getWritableDatabase().delete("conversation", null, null);
	}
}
