/*
 * Turns a follow request's outcome into one of three hooks for subclasses to override. A null
 * result or a non-zero errno goes to onError, with -1 standing for a missing result. A zero-errno
 * payload goes to onFollowed when it carries a follower, otherwise to onNotFollowed.
 */
package com.norrirex.shaishai.model.follow;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.follow.FollowTask.FollowResult;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class FollowCallback implements WeakCallbackTask.ResultCallback<ApiResult<FollowResult>> {
    @Override
    public void onSuccess(ApiResult<FollowResult> result) {
        if (result == null) {
            onError(-1);
        } else {
            if (result.getErrno() == 0) {
                FollowResult data = result.getData();
                // A zero errno with null data calls no hook at all.
                if (data != null) {
                    if (data.follower != null) {
                        onFollowed(data);
                    } else {
                        onNotFollowed(data);
                    }
                }
            } else {
                onError(result.getErrno());
            }
        }
    }

    @Override
    public void onCancelled(ApiResult<FollowResult> followResultApiResult) {
    }

    public void onError(int error) {
    }

    public void onFollowed(FollowResult data) {}

    public void onNotFollowed(FollowResult data) {}
}
