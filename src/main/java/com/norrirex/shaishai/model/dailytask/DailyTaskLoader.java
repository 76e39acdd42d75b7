/*
 * Fetches today's task progress list from the server in the background and returns it as an
 * ApiResult<TaskProgress[]>. loadDailyTasks resolves the daily-task URL from resources and calls
 * DailyTaskRequest.send, which issues a GET with no parameter map. Only a 200 reply with a body is
 * parsed, through DailyTaskTypeToken. Every failure yields null.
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
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取每日任务，存在网络访问。
 */
public class DailyTaskLoader extends WeakCallbackTask<Void, ApiResult<TaskProgress[]>> {

	private Resources resources;

	public DailyTaskLoader(Context context,
			ResultCallback<ApiResult<TaskProgress[]>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<TaskProgress[]> doInBackground(Void... params) {
		return loadDailyTasks(params);
	}

	/**
	 * Ignores params, so the task can be run with no arguments and no empty-array check is needed.
	 */
	protected ApiResult<TaskProgress[]> loadDailyTasks(Void... params) {
		String url = ApiUrls.feedUrlFromResources(resources,
				R.string.get_daily_task_url);
		DailyTaskRequest requester = new DailyTaskRequest();
		return requester.send(url);
	}

	public static class DailyTaskRequest {
		public ApiResult<TaskProgress[]> send(String url) {
			ApiResult<TaskProgress[]> result = null;
			try {
				// A null map means the GET carries no extra parameters of its own; the third
				// argument is true as in the comment list call.
				Map<String, Object> cookie = null;
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, true);
				// Any non-200 status or empty body returns null.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new DailyTaskTypeToken(this).getType();
					try {
						// Bad JSON is printed and result stays null; the outer catch handles
						// network and other runtime failures the same way.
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
