/*
 * ShareRequest.send builds one of these tokens per response and passes its getType() to Gson, so
 * the array elements parse as TaskProgress objects.
 */
package com.norrirex.shaishai.model.dailytask;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TaskProgress;

/**
 * Subclassing TypeToken captures ApiResult<TaskProgress[]> for Gson despite generic erasure.
 */
class ShareTypeToken extends
		TypeToken<ApiResult<TaskProgress[]>> {

	final ShareTask.ShareRequest requester;

	ShareTypeToken(ShareTask.ShareRequest requester) {
		super();
		this.requester = requester;
	}
}
