/*
 * Holds one chat conversation's summary, created empty or from a database Cursor row, and orders
 * conversations so the most recently updated comes first. The Cursor constructor reads each known
 * column only if it exists, so absent columns leave null or 0. Members are stored as one
 * comma-separated column and split into a list, and the last message is stored as text and parsed
 * back through ChatMessageParser.
 */
package com.norrirex.shaishai.entity;

import android.database.Cursor;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.norrirex.shaishai.chat.ChatMessageParser;
import com.norrirex.shaishai.chat.ConversationType;

import java.util.Arrays;
import java.util.List;

public class Conversation implements Comparable {

	private String conversationId;
	private String creator;
	private String toUser;
	private long updatetime;
	private int unreadCount;
	private ConversationType type;
	private AVIMTypedMessage lastMessage;
	private List<String> members;

	@Override
	public int compareTo(Object another) {
		return compareUpdatetime((Conversation)another);
	}
	
	public Conversation() {}
	
	public Conversation(Cursor c) {
		// A null cursor leaves every field at its default.
		if (c != null) {
			int columnIndex;
			columnIndex = c.getColumnIndex("conversation_id");
			if (columnIndex >= 0) conversationId = c.getString(columnIndex);
			
			columnIndex = c.getColumnIndex("creator");
			if (columnIndex >= 0) creator = c.getString(columnIndex);
			
			columnIndex = c.getColumnIndex("touser");
			if (columnIndex >= 0) toUser = c.getString(columnIndex);
			
			columnIndex = c.getColumnIndex("updatetime");
			if (columnIndex >= 0) updatetime = c.getLong(columnIndex);
			
			columnIndex = c.getColumnIndex("unread_count");
			if (columnIndex >= 0) unreadCount = c.getInt(columnIndex);
			
			columnIndex = c.getColumnIndex("type");
			if (columnIndex >= 0) type = ConversationType.fromValue(c.getInt(columnIndex));
			
			columnIndex = c.getColumnIndex("members");
			// Arrays.asList returns a fixed-size list backed by the split array, so adding to or
			// removing from members throws.
			if (columnIndex >= 0) members = Arrays.asList(TextUtils.split(c.getString(columnIndex), ","));
			
			columnIndex = c.getColumnIndex("last_message");
			if (columnIndex >= 0) lastMessage = ChatMessageParser.parse(c.getString(columnIndex));
		}
	}
	
	public String getConversationId() {
		return conversationId;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public AVIMTypedMessage getLastMessage() {
		return lastMessage;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public String getToUser() {
		return toUser;
	}
	
	// Orders newer conversations first; null sorts after this one.
	public int compareUpdatetime(Conversation conversation) {
		// -1 covers both a null argument and a positive diff, meaning this conversation is newer.
		int order = -1;
		if (conversation != null) {
			// Example: this.updatetime 100 against 200 gives diff -100, so order becomes 1 and
			// this sorts after the newer one.
			long diff = this.updatetime - conversation.updatetime;
			if (diff == 0l) order = 0;
			else if (diff <= 0l) order = 1;
		}
		return order;
	}
}
