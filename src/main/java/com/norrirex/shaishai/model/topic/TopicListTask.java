/*
 * Fetches a page of topics. The first PageParams supplies start and limit, which TopicListRequest
 * sends as form fields to the list_topic_url address before decoding the reply with Gson into
 * ApiResult of a Topic array. Any transport or parse failure is printed and turned into a null
 * result rather than thrown.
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
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TopicListTask extends WeakCallbackTask<PageParams, ApiResult<Topic[]>> {

	private Resources resources;

	public TopicListTask(final Context context,
			final ResultCallback<ApiResult<Topic[]>> callback) {
		super(callback);

		resources = context.getResources();
	}

	@Override
	protected ApiResult<Topic[]> doInBackground(final PageParams... args) {
		return loadTopicList(args);
	}

	protected ApiResult<Topic[]> loadTopicList(final PageParams... params) {
		// An empty args array throws IllegalArgumentException, and PageParams beyond the first are
		// ignored.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}

		final PageParams param = params[0];
		final String listTopicUrl = ApiUrls.feedUrlFromResources(resources,
				R.string.list_topic_url);

		final TopicListRequest client = new TopicListRequest();
		return client.fetch(listTopicUrl, param);
	}

	public static class TopicListRequest {
		public ApiResult<Topic[]> fetch(final String listTopicUrl,
				final PageParams param) {
			final Map<String, Object> form = new HashMap<String, Object>();
			// For start 20 and limit 10, the form maps start to 20 and limit to 10, both taken
			// unchanged from the caller.
			form.put("start", param.start);
			form.put("limit", param.limit);

			ApiResult<Topic[]> result = null;

			try {
				final Pair<Integer, String> response = HttpUtil.get(
						listTopicUrl, form, true);
				// Only status 200 with a non-empty body is parsed, so a 404 or an empty 200 body
				// leaves result null.
				if (response.first == 200
						&& !TextUtils.isEmpty(response.second)) {
					final Gson gson = new Gson();
					final Type type = new TopicListTypeToken(this).getType();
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
