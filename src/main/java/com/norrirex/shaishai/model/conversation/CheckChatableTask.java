package com.norrirex.shaishai.model.conversation;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the logged-in user may chat with another one (errno 0: they follow each
 * other; 4030: neither follows, 4031: the user doesn't follow the other, 4032: the other doesn't
 * follow the user). With autoFollow the user first follows the other. Null on any failure.
 */
public class CheckChatableTask extends WeakCallbackTask<CheckChatableTask.CheckChatableParams, ApiResult<Integer>> {

	public static class CheckChatableParams {
		public int toId;
		public boolean autoFollow;
	}

	private final Resources resources;

	public CheckChatableTask(Context context, ResultCallback<ApiResult<Integer>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<Integer> doInBackground(CheckChatableParams... params) {
		String url = ApiUrls.feedUrlFromResources(resources, R.string.check_chatable_url);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("touid", params[0].toId);
		args.put("autofollow", params[0].autoFollow ? 1 : 0);
		try {
			Pair<Integer, String> response = HttpUtil.get(url, args, true);
			if (response.first == 200 && !TextUtils.isEmpty(response.second)) {
				return new Gson().fromJson(response.second, new TypeToken<ApiResult<Integer>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
