/*
 * Reports a share action to the server in the background and returns the updated task progress as
 * an ApiResult<TaskProgress[]>. loadShare checks that a SharePlatform was given, resolves the
 * share URL from resources and hands the first platform to ShareRequest.send. send issues a GET
 * with a null parameter map and parses a 200, non-empty reply through ShareTypeToken. Errors are
 * logged and give a null result.
 */
package com.norrirex.shaishai.model.dailytask;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TaskProgress;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 分享任务，存在网络访问。
 */
public class ShareTask extends WeakCallbackTask<SharePlatformDialog.SharePlatform, ApiResult<TaskProgress[]>> {

	private Resources resources;

	public ShareTask(Context context,
			ResultCallback<ApiResult<TaskProgress[]>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<TaskProgress[]> doInBackground(SharePlatformDialog.SharePlatform... params) {
		return loadShare(params);
	}

	/**
	 * Throws when no platform is supplied; when there are several, only params[0] reaches send.
	 */
	protected ApiResult<TaskProgress[]> loadShare(SharePlatformDialog.SharePlatform... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.share_url);
		SharePlatformDialog.SharePlatform platform = params[0];
		ShareRequest requester = new ShareRequest();
		return requester.send(url, platform);
	}

	public static class ShareRequest {
		public ApiResult<TaskProgress[]> send(String url, SharePlatformDialog.SharePlatform platform) {
			ApiResult<TaskProgress[]> result = null;
			try {
				// The request carries no parameter map, so every share produces the same GET to
				// the share URL.
				Map<String, Object> cookie = null;
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, true);
				// Status other than 200 or an empty body skips parsing and returns null.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new ShareTypeToken(this).getType();
					try {
						// Malformed JSON is printed and swallowed; the callback then receives
						// null, just as it does for network exceptions.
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
}
