/*
 * Runs one network read of message lists in the background. doInBackground passes its ScoreParams
 * to loadMessages, which resolves the endpoint URL from a string resource and hands it, with the
 * first params entry, to MessageRequest.send. send issues a GET carrying score and limit, then
 * uses Gson to parse a 200, non-empty body into an ApiResult wrapping MessageListResult arrays.
 * Failures inside send come back as a null result, not an exception.
 */
package com.norrirex.shaishai.model.atmsg;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ChatMessageId;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.SystemMessage;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MessageListTask extends WeakCallbackTask<ScoreParams, ApiResult<MessageListTask.MessageListResult>> {

	private Resources resources;

	public MessageListTask(Context context,
			ResultCallback<ApiResult<MessageListResult>> callback) {
		super(callback);
		// Only the Resources is kept from the context, because loadMessages needs nothing else
		// from it to build the URL.
		resources = context.getResources();
	}

	@Override
	protected ApiResult<MessageListResult> doInBackground(ScoreParams... params) {
		return loadMessages(params);
	}

	/**
	 * Empty params throw IllegalArgumentException; only params[0] is used.
	 */
	protected ApiResult<MessageListResult> loadMessages(ScoreParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		ScoreParams score = params[0];
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.list_atmsg_url);
		MessageRequest requester = new MessageRequest();
		return requester.send(url, score);
	}

	public static class MessageRequest {
		/**
		 * Returns null on a non-200 status, an empty body, malformed JSON or any exception,
		 * including a null params argument.
		 */
		public ApiResult<MessageListResult> send(String url, ScoreParams params) {
			ApiResult<MessageListResult> result = null;
			try {
				Map<String, Object> cookie = new HashMap<String, Object>();
				// score and limit are copied as given; no range check is made here.
				cookie.put("score", params.score);
				cookie.put("limit", params.limit);
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, true);
				// The request succeeds only with a 200 status and a non-empty body; any other
				// response leaves result null. A null resp also leaves it null, because the outer
				// catch absorbs the error.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					// A new token on each call gives Gson the full ApiResult<MessageListResult>
					// type, so the nested arrays are built as entity objects.
					Type type = new MessageListTypeToken(this).getType();
					try {
						result = gson.fromJson(resp.second, type);
					} catch (JsonSyntaxException e) {
						// Malformed JSON is printed and swallowed, so the caller gets null, the
						// same as for a failed request.
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Gson maps JSON keys to these field names; any array absent from the response stays null.
	 */
	public static class MessageListResult implements Gsonable {
		public ChatMessageId[] msgs;
		public Comment[] comments;
		public Photo[] photos;
		public User[] users;
		public SystemMessage[] sysmsgs;
	}

}
