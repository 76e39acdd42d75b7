/*
 * TypeToken subclass that lets Gson build ApiResult<TaskProgress[]> with its array argument intact
 * for DailyTaskRequest.
 */
package com.norrirex.shaishai.model.dailytask;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TaskProgress;

class DailyTaskTypeToken extends
		TypeToken<ApiResult<TaskProgress[]>> {

	final DailyTaskLoader.DailyTaskRequest requester;

	DailyTaskTypeToken(DailyTaskLoader.DailyTaskRequest requester) {
		super();
		this.requester = requester;
	}
}
