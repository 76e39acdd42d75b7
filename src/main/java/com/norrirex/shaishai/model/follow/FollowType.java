/*
 * Gson type token for ApiResult<FollowResult>: the concrete subclass lets getType return the full
 * generic type, and it also stores the request that created it.
 */
package com.norrirex.shaishai.model.follow;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.follow.FollowTask.FollowRequest;
import com.norrirex.shaishai.model.follow.FollowTask.FollowResult;

class FollowType extends TypeToken<ApiResult<FollowResult>> {
    final FollowRequest request;

    FollowType(FollowRequest request) {
        this.request = request;
    }
}
