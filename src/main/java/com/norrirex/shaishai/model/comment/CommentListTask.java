/*
 * Fetches a page of comments for a photo in the background and returns them as an
 * ApiResult<CommentBundle>. loadComments resolves the comment-list URL from resources and passes
 * the first CommentListParams to CommentListRequest.send. send puts photoid, score and limit into
 * a parameter map, issues a GET through HttpUtil and parses only a 200 reply with a non-empty
 * body. On any error the result is null.
 */
package com.norrirex.shaishai.model.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommentListTask extends WeakCallbackTask<CommentListTask.CommentListParams, ApiResult<CommentBundle>> {

	private Resources resources;

	public CommentListTask(Context context,
			ResultCallback<ApiResult<CommentBundle>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<CommentBundle> doInBackground(CommentListParams... params) {
		return loadComments(params);
	}

	/**
	 * An empty params array throws before any URL or network work; if there are several parameter
	 * objects, only the first is sent.
	 */
	protected ApiResult<CommentBundle> loadComments(CommentListParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_comments_url);
		CommentListParams param = params[0];
		CommentListRequest requester = new CommentListRequest();
		return requester.send(url, param);
	}

	public static class CommentListRequest {
		public ApiResult<CommentBundle> send(String url, CommentListParams params) {
			ApiResult<CommentBundle> result = null;
			try {
				// CommentListParams has no constructor, so fields left unset are sent as 0, for
				// example limit=0.
				Map<String, Object> cookie = new HashMap<String, Object>();
				cookie.put("photoid", params.photoId);
				cookie.put("score", params.score);
				cookie.put("limit", params.limit);
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, true);
				// A non-200 status or an empty body skips parsing, and the method returns null.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new CommentListTypeToken(this).getType();
					try {
						// A JsonSyntaxException is printed and swallowed, so bad JSON reaches the
						// callback as a null result.
						result = gson.fromJson(resp.second, type);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null here covers every failure case alike: bad status, empty body, bad JSON or an
			// exception from HttpUtil.
			return result;
		}

	}
	
	/**
	 * Plain holder with no defaults; score and limit are passed through unchanged as GET
	 * parameters.
	 */
	public static class CommentListParams {
		public int photoId;
		public int score;
		public int limit;
	}

}
