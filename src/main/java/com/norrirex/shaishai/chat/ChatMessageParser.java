/*
 * Converts a typed chat message to a flat JSON object with the keys id, from, cid, ts and content,
 * and reads such text back into a message.
 */
package com.norrirex.shaishai.chat;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a chat message into the JSON text kept in the local conversation table, and back.
 */
public final class ChatMessageParser {

	private ChatMessageParser() {
	}

	public static String format(AVIMTypedMessage message) {
		try {
			return new JSONObject().put("id", message.getMessageId()).put("from", message.getFrom())
					.put("cid", message.getConversationId()).put("ts", message.getTimestamp())
					.put("content", message.getContent()).toString();
		} catch (JSONException e) {
			// The caller gets null instead of an exception.
			return null;
		}
	}

	/**
	 * Null for empty or unreadable text.
	 */
	public static AVIMTypedMessage parse(String text) {
		if (TextUtils.isEmpty(text)) return null;
		try {
			JSONObject json = new JSONObject(text);
			// Whatever type was formatted, the parsed result is a text message.
			AVIMTextMessage message = new AVIMTextMessage();
			message.setMessageId(json.optString("id", null));
			message.setFrom(json.optString("from", null));
			message.setConversationId(json.optString("cid", null));
			// A missing ts reads as 0, and missing strings stay null.
			message.setTimestamp(json.optLong("ts"));
			message.setContent(json.optString("content", null));
			return message;
		} catch (JSONException e) {
			return null;
		}
	}
}
