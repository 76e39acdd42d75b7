/*
 * Turns a push payload JSON into uid, title, summary, type and uri, using 0 or "" for anything
 * missing, null or unparsable. The type code decides whether the receiver treats the message as
 * special or as a conversation. Through a static type-to-activity table, it also picks the screen
 * createIntent opens and whether uri travels as intent data or as a web-URL extra.
 */
package com.norrirex.shaishai.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norrirex.shaishai.ui.feed.found.WrapAtMsgActivity;
import com.norrirex.shaishai.ui.feed.topic.WrapTopicDetailActivity;
import com.norrirex.shaishai.ui.feed.viewer.WrapSinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.hold.mine.WrapModelAccountActivity;
import com.norrirex.shaishai.ui.idrequest.WrapModelIDRequestActivity;
import com.norrirex.shaishai.ui.idrequest.WrapVipIDRequestActivity;
import com.norrirex.shaishai.ui.user.center.WrapUserCenterActivity;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	
	/**
	 * Codes 101 to 106 are conversation types; isSpecialType returns false for these and for any
	 * unlisted code.
	 */
	public static final int TYPE_CONVERSATION_AT_MESSAGE = 101;
	public static final int TYPE_CONVERSATION_MODEL_ID_REQUEST = 102;
	public static final int TYPE_CONVERSATION_VIP_ID_REQUEST = 103;
	public static final int TYPE_CONVERSATION_MODEL_ACCOUNT = 104;
	public static final int TYPE_CONVERSATION_PRAISE = 105;
	public static final int TYPE_CONVERSATION_COMMENT = 106;
	
	/**
	 * Codes 201 to 205 are the only ones isSpecialType accepts.
	 */
	public static final int TYPE_SHAISHAI_WEB = 201;
	public static final int TYPE_SHAISHAI_USER = 202;
	public static final int TYPE_SHAISHAI_FEED = 203;
	public static final int TYPE_SHAISHAI_PHOTO = 204;
	public static final int TYPE_SHAISHAI_TOPIC = 205;
	
	/**
	 * Filled once in the static block and only read afterwards; several codes share one activity.
	 */
	private static SparseArray<Class<?>> activityByType =
			new SparseArray<Class<?>>();
	static {
		activityByType.put(TYPE_CONVERSATION_AT_MESSAGE, WrapAtMsgActivity.class);
		activityByType.put(TYPE_CONVERSATION_MODEL_ID_REQUEST, WrapVipIDRequestActivity.class);
		activityByType.put(TYPE_CONVERSATION_VIP_ID_REQUEST, WrapModelIDRequestActivity.class);
		activityByType.put(TYPE_CONVERSATION_MODEL_ACCOUNT, WrapModelAccountActivity.class);
		activityByType.put(TYPE_CONVERSATION_PRAISE, WrapSinglePhotoViewerActivity.class);
		activityByType.put(TYPE_CONVERSATION_COMMENT, WrapAtMsgActivity.class);
		
		activityByType.put(TYPE_SHAISHAI_WEB, CommonWebActivity.class);
		activityByType.put(TYPE_SHAISHAI_USER, WrapUserCenterActivity.class);
		activityByType.put(TYPE_SHAISHAI_FEED, WrapUserCenterActivity.class);
		activityByType.put(TYPE_SHAISHAI_PHOTO, WrapSinglePhotoViewerActivity.class);
		activityByType.put(TYPE_SHAISHAI_TOPIC, WrapTopicDetailActivity.class);
	}
	
	private int uid;
	private String title;
	private String summary;
	private int type;
	private String uri;
	
	/**
	 * Defaults are set first, so an empty string or bad JSON still yields an object whose getters
	 * never return null.
	 */
	public PushMessage(String json) {
		uid = 0;
		title = "";
		summary = "";
		type = 0;
		uri = "";
		
		if(TextUtils.isEmpty(json))
			return;
		// Fields are parsed in order and the catch swallows any failure, so values read before the
		// error are kept and later ones stay default. Example: {"uid":5,"title":"Hi","type":"x"}
		// gives uid 5, title "Hi", summary "", type 0 and uri "".
		try {
			JSONObject jobj = new JSONObject(json);
			uid = parseUid(jobj);
			title = parseTitle(jobj);
			summary = parseSummary(jobj);
			type = parseType(jobj);
			uri = parseUri(jobj);
		} catch(Exception e) {
		}
	}
	
	public int getUid() {
		return uid;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isSpecialType() {
		switch(type) {
		case TYPE_SHAISHAI_WEB:
		case TYPE_SHAISHAI_USER:
		case TYPE_SHAISHAI_FEED:
		case TYPE_SHAISHAI_PHOTO:
		case TYPE_SHAISHAI_TOPIC:
			return true;
		default:
			return false;
		}
	}
	
	public Class<?> getActivityClass() {
		// Returns null for type 0 or any code not in the table.
		return activityByType.get(type);
	}
	
	/**
	 * Praise and the user, feed, topic and photo types carry uri as the intent data. The web type
	 * passes it as the "common_web_url" extra. Any other type adds nothing beyond the target
	 * class.
	 */
	public Intent createIntent(Context context) {
		Intent intent = new Intent(context, getActivityClass());
		switch(type) {
		case TYPE_CONVERSATION_PRAISE:
			intent.setData(Uri.parse(uri));
			break;
		case TYPE_SHAISHAI_USER:
		case TYPE_SHAISHAI_FEED:
		case TYPE_SHAISHAI_TOPIC:
		case TYPE_SHAISHAI_PHOTO:
			intent.setData(Uri.parse(uri));
			break;
		case TYPE_SHAISHAI_WEB:
			intent.putExtra("common_web_url", uri);
			break;
		}
		return intent;
	}
	
	private static int parseUid(JSONObject jobj)
			throws JSONException {
		// isNull is true for both a missing key and a JSON null, so either gives 0; getInt also
		// accepts a numeric string such as "7".
		return !jobj.isNull("uid") ? jobj.getInt("uid") : 0;
	}
	
	private static String parseTitle(JSONObject jobj)
			throws JSONException {
		return !jobj.isNull("title") ? jobj.getString("title") : "";
	}
	
	private static String parseSummary(JSONObject jobj)
			throws JSONException {
		return !jobj.isNull("summary") ? jobj.getString("summary") : "";
	}
	
	private static int parseType(JSONObject jobj)
			throws JSONException {
		return !jobj.isNull("type") ? jobj.getInt("type") : 0;
	}
	
	private static String parseUri(JSONObject jobj)
			throws JSONException {
		return !jobj.isNull("uri") ? jobj.getString("uri") : "";
	}
}
