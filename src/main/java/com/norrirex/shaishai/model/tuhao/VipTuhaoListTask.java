/*
 * Loads a page of tuhao messages for a uid. The first UidPageParams gives uid, start and limit,
 * which VipTuhaoListRequest sends to the list_vip_tuhaomsg_url address. Gson decodes the reply
 * into the same ApiResult of TuhaoMsgResult that TuhaoListTask uses. Every request or parse
 * failure is printed and returned as null.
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
import com.norrirex.shaishai.model.UidPageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VipTuhaoListTask extends WeakCallbackTask<UidPageParams, ApiResult<TuhaoMsgResult>> {

	private Resources resources;

	public VipTuhaoListTask(final Context context,
			final ResultCallback<ApiResult<TuhaoMsgResult>> callback) {
		super(callback);

		resources = context.getResources();
	}

	@Override
	protected ApiResult<TuhaoMsgResult> doInBackground(final UidPageParams... args) {
		return loadVipTuhaoMsgs(args);
	}

	protected ApiResult<TuhaoMsgResult> loadVipTuhaoMsgs(
			final UidPageParams... params) {
		// An empty args array throws IllegalArgumentException, and only the first UidPageParams is
		// used.
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}

		final String listVipTuhaoMsgUrl = ApiUrls.feedUrlFromResources(
				resources, R.string.list_vip_tuhaomsg_url);
		final UidPageParams param = params[0];

		final VipTuhaoListRequest client = new VipTuhaoListRequest();
		return client.fetch(listVipTuhaoMsgUrl, param);
	}

	public static class VipTuhaoListRequest {
		public ApiResult<TuhaoMsgResult> fetch(
				final String listVipTuhaoMsgUrl, final UidPageParams param) {
			final Map<String, Object> form = new HashMap<String, Object>();
			// Unlike TuhaoListTask, paging here is by start and limit plus uid, e.g. uid 7, start
			// 0 and limit 15 become three form fields.
			form.put("uid", param.uid);
			form.put("start", param.start);
			form.put("limit", param.limit);

			ApiResult<TuhaoMsgResult> result = null;

			try {
				final Pair<Integer, String> response = HttpUtil.get(
						listVipTuhaoMsgUrl, form, true);
				// A non-200 status, an empty body or an exception from HttpUtil.get skips parsing
				// and returns null.
				if (response.first == 200
						&& !TextUtils.isEmpty(response.second)) {
					final Gson gson = new Gson();
					final Type type = new VipTuhaoTypeToken(this).getType();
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
