/*
 * Claims the reward for one named daily task in the background and returns the credit outcome as
 * an ApiResult<RewardResult>. loadReward takes the task name as params[0] and resolves the URL
 * through matrixUrlFromResources, not the feed variant the other tasks use. RewardRequest.send
 * passes it as the task parameter of a GET and parses a 200, non-empty reply with RewardTypeToken.
 * Failures of any kind end in null.
 */
package com.norrirex.shaishai.model.dailytask;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽取任务奖励，存在网络访问。
 */
public class DrawRewardTask extends WeakCallbackTask<String, ApiResult<DrawRewardTask.RewardResult>> {

	private Resources resources;

	public DrawRewardTask(Context context,
			ResultCallback<ApiResult<RewardResult>> callback) {
		super(callback);
		resources = context.getResources();
	}

	@Override
	protected ApiResult<RewardResult> doInBackground(String... params) {
		return loadReward(params);
	}

	/**
	 * An empty array throws, and only the first task name is used, so claiming two rewards needs
	 * two runs.
	 */
	protected ApiResult<RewardResult> loadReward(String... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
		String url = ApiUrls.matrixUrlFromResources(resources,
				R.string.draw_daily_reward_url);
		String task = params[0];
		RewardRequest requester = new RewardRequest();
		return requester.send(url, task);
	}

	public static class RewardRequest {
		public ApiResult<RewardResult> send(String url, String task) {
			ApiResult<RewardResult> result = null;
			try {
				Map<String, Object> cookie = new HashMap<String, Object>();
				// The task string is passed through unchanged; a null name would still be put into
				// the map as null.
				cookie.put("task", task);
				Pair<Integer, String> resp = HttpUtil.get(url, cookie, true);
				// The body is parsed only for status 200 with content, otherwise null is returned.
				if (resp.first == 200 && !TextUtils.isEmpty(resp.second)) {
					Gson gson = new Gson();
					Type type = new RewardTypeToken(this).getType();
					try {
						// A JSON syntax error is logged, and the method returns null rather than a
						// partial result.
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
	 * Filled by Gson from the reply's data: credit, increment and taskname, under those same field
	 * names.
	 */
	public static class RewardResult implements Gsonable {

		public int credit;
		public int increment;
		public String taskname;
	}

}
