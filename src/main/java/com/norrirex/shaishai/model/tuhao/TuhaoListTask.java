/*
 * Requests tuhao messages for a score and limit taken from the first ScoreParams. TuhaoListRequest
 * sends them to the list_tuhao_msg_url address, and Gson decodes the reply into ApiResult of
 * TuhaoMsgResult holding messages, users and photos. Status errors, empty bodies, exceptions and
 * malformed JSON all end as a null result after the stack trace is printed.
 */
package com.norrirex.shaishai.model.tuhao;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TuhaoListTask extends WeakCallbackTask<ScoreParams, ApiResult<TuhaoMsgResult>> {

	private Resources resources;

	public TuhaoListTask(final Context context,
			final ResultCallback<ApiResult<TuhaoMsgResult>> callback) {
		super(callback);

		resources = context.getResources();
	}

	@Override
	protected ApiResult<TuhaoMsgResult> doInBackground(final ScoreParams... args) {
		return loadTuhaoMsgs(args);
	}

	protected ApiResult<TuhaoMsgResult> loadTuhaoMsgs(
			final ScoreParams... params) {
		// An empty args array throws before any address is resolved, and only params[0] is sent.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}

		final String listTuhaoMsgUrl = ApiUrls.feedUrlFromResources(resources,
				R.string.list_tuhao_msg_url);
		final ScoreParams param = params[0];

		final TuhaoListRequest client = new TuhaoListRequest();
		return client.fetch(listTuhaoMsgUrl, param);
	}

	public static class TuhaoListRequest {
		public ApiResult<TuhaoMsgResult> fetch(final String listTuhaoMsgUrl,
				final ScoreParams param) {
			final Map<String, Object> form = new HashMap<String, Object>();
			// The form carries only score and limit, unchanged, e.g. score 500 and limit 20 give
			// those two fields with those values.
			form.put("score", param.score);
			form.put("limit", param.limit);

			ApiResult<TuhaoMsgResult> result = null;

			try {
				final Pair<Integer, String> response = HttpUtil.get(
						listTuhaoMsgUrl, form, true);
				if (response.first == 200
						&& !TextUtils.isEmpty(response.second)) {
					final Gson gson = new Gson();
					final Type type = new TuhaoListTypeToken(this).getType();
					try {
						// JsonSyntaxException is caught here, so a malformed 200 body leaves
						// result null instead of reaching the outer catch.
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
