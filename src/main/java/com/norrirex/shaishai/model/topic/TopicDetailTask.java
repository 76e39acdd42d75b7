/*
 * Loads one topic by id. The task takes its first Integer argument and reads the
 * get_topic_detail_url address from resources. TopicDetailRequest sends the id as the id form
 * field through HttpUtil.get and parses the body with Gson into ApiResult of Topic. Every failure
 * inside the request, from a non-200 status to malformed JSON, is printed and reported as a null
 * result.
 */
package com.norrirex.shaishai.model.topic;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TopicDetailTask extends WeakCallbackTask<Integer, ApiResult<Topic>> {

	private Resources resources;

	public TopicDetailTask(final Context context,
			final ResultCallback<ApiResult<Topic>> callback) {
		super(callback);

		resources = context.getResources();
	}

	@Override
	protected ApiResult<Topic> doInBackground(final Integer... args) {
		return loadTopicDetail(args);
	}

	protected ApiResult<Topic> loadTopicDetail(final Integer... params) {
		// An empty argument array throws, and a null first element fails on unboxing with
		// NullPointerException.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}

		final int id = params[0];
		final String getTopicUrl = ApiUrls.feedUrlFromResources(resources,
				R.string.get_topic_detail_url);

		final TopicDetailRequest client = new TopicDetailRequest();
		return client.fetch(getTopicUrl, id);
	}

	public static class TopicDetailRequest {
		public ApiResult<Topic> fetch(final String getTopicUrl, final int id) {
			final Map<String, Object> form = new HashMap<String, Object>();
			form.put("id", id);

			// Stays null unless parsing succeeds, e.g. a 500 status or an empty 200 body returns
			// null.
			ApiResult<Topic> result = null;

			try {
				final Pair<Integer, String> response = HttpUtil.get(
						getTopicUrl, form, true);
				if (response.first == 200
						&& !TextUtils.isEmpty(response.second)) {
					final Gson gson = new Gson();
					final Type type = new TopicDetailTypeToken(this).getType();
					try {
						result = gson.fromJson(response.second, type);
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}
}
