/*
 * Sorts a like request's ApiResult into hooks that subclasses override: onData for success with a
 * positive count, onEmpty for a count of zero or below, and onError for a null result (code -1) or
 * a nonzero errno. Cancellation does nothing.
 */
package com.norrirex.shaishai.model.like;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.like.LikeTask.LikeResult;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

/**
 * LikeTask 结果的回调函数
 * 
 */
public class LikeTaskCallback implements
		ResultCallback<ApiResult<LikeResult>> {

	@Override
	public void onSuccess(final ApiResult<LikeResult> result) {
		if (result == null) {
			onError(-1);
		} else {
			final int errno = result.getErrno();
			if (errno == 0) {
				final LikeResult data = result.getData();
				// When errno is 0 but data is null, none of the hooks runs.
				if (data != null) {
					if (data.count > 0) {
						onData(data);
					} else {
						onEmpty(data);
					}
				}
			} else {
				onError(errno);
			}
		}
	}

	@Override
	public void onCancelled(final ApiResult<LikeResult> result) {
	}

	public void onData(final LikeResult likeResult) {
	}

	public void onEmpty(final LikeResult likeResult) {
	}

	public void onError(final int statusCode) {
	}
}
