/*
 * Posts a new comment in the background and turns the server's JSON reply into an ApiResult
 * holding the resulting comment data. The task resolves the add-comment URL from resources, takes
 * the first CommentAddParams and hands both to CommentAddRequest.send. send builds a parameter
 * map, posts it through HttpUtil and parses a 200 response with a non-empty body, using
 * CommentAddTypeToken for the generic type. Any failure along the way yields a null result, not an
 * exception.
 */
package com.norrirex.shaishai.model.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加评论，存在网络访问。
 */
public class CommentAddTask extends WeakCallbackTask<CommentAddTask.CommentAddParams, ApiResult<CommentAddTask.CommentAddResult>> {

	/**
	 * Resources are taken from the Context once, in the constructor, and later used only to
	 * resolve the request URL.
	 */
	private Resources resources;

	public CommentAddTask(Context context,
			ResultCallback<ApiResult<CommentAddResult>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<CommentAddResult> doInBackground(CommentAddParams... params) {
		return addComment(params);
	}

	/**
	 * Only params[0] is used and any further elements are ignored, and an empty or missing array
	 * fails fast before any network call.
	 */
	protected ApiResult<CommentAddResult> addComment(CommentAddParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.add_comment_url);
		CommentAddParams param = params[0];
		CommentAddRequest requester = new CommentAddRequest();
		return requester.send(url, param);
	}

	/**
	 * Stateless, so it can be built per call or reused, and it can be called directly without
	 * running the task.
	 */
	public static class CommentAddRequest {
		public ApiResult<CommentAddResult> send(String url,
				CommentAddParams param) {
			ApiResult<CommentAddResult> result = null;
			try {
				// The four fields become the request parameters under these keys, so an unset
				// CommentAddParams sends ids of 0 and empty text.
				Map<String, Object> cookie = new HashMap<String, Object>();
				cookie.put("photoid", param.photoId);
				cookie.put("replyid", param.replyId);
				cookie.put("boundid", param.boundId);
				cookie.put("text", param.text);
				Pair<Integer, String> resp = HttpUtil.post(url, cookie, true);
				// Only an HTTP 200 with a non-empty body is parsed, so a 500 or an empty 200
				// leaves the result null.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new CommentAddTypeToken(this).getType();
					try {
						// A malformed body is logged and leaves result null; the outer catch does
						// the same for network or other runtime errors.
						result = gson.fromJson(resp.second, type);
					} catch (JsonSyntaxException e) {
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
	 * The constructor fixes defaults, so a caller who sets only photoId still sends replyid=0,
	 * boundid=0 and an empty text.
	 */
	public static class CommentAddParams {
		public int photoId;
		public int replyId;
		public int boundId;
		public String text;

		public CommentAddParams() {
			photoId = 0;
			replyId = 0;
			boundId = 0;
			text = "";
		}
	}

	/**
	 * Filled by Gson from the reply's data, with the added comment, the updated count and lists of
	 * comments and users.
	 */
	public static class CommentAddResult implements Gsonable {
		public int count;
		public Comment comment;
		public Comment[] comments;
		public User[] users;
	}

}
