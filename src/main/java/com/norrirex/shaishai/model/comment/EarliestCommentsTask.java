/*
 * Loads the earliest comments of a photo in the background and returns them as an
 * ApiResult<CommentBundle>. loadEarliest resolves its own URL from resources and gives the first
 * EarliestCommentsParams to EarliestCommentsRequest.send. That sends photoid and limit by GET and
 * parses a 200, non-empty reply with EarliestCommentsTypeToken. Errors are logged and end in a
 * null result.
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

public class EarliestCommentsTask extends WeakCallbackTask<EarliestCommentsTask.EarliestCommentsParams, ApiResult<CommentBundle>> {

	private Resources resources;

	public EarliestCommentsTask(Context context,
			ResultCallback<ApiResult<CommentBundle>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<CommentBundle> doInBackground(EarliestCommentsParams... params) {
		return loadEarliest(params);
	}

	/**
	 * If params is empty, an IllegalArgumentException is thrown at once; otherwise only params[0]
	 * is read.
	 */
	protected ApiResult<CommentBundle> loadEarliest(
			EarliestCommentsParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_earliest_comments_url);
		EarliestCommentsParams param = params[0];
		EarliestCommentsRequest requester = new EarliestCommentsRequest();
		return requester.send(url, param);
	}

	public static class EarliestCommentsRequest {
		public ApiResult<CommentBundle> send(String url,
				EarliestCommentsParams params) {
			ApiResult<CommentBundle> result = null;
			try {
				// Unlike CommentListTask, no score is sent, only the photo and the limit.
				Map<String, Object> cookie = new HashMap<String, Object>();
				cookie.put("photoid", params.photoId);
				cookie.put("limit", params.limit);
				// The third argument is false here, whereas CommentListTask passes true for the
				// same call.
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, false);
				// Only a 200 status with a body gets parsed; anything else returns null.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new EarliestCommentsTypeToken(this).getType();
					try {
						// Parse errors are printed and leave result null, the same as the outer
						// catch for other exceptions.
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
	 * No constructor, so unset fields go out as 0.
	 */
	public static class EarliestCommentsParams {
		public int photoId;
		public int limit;
	}

}
