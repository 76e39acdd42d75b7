package com.norrirex.shaishai.model.follow;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.UserList;

/**
 * Subclass so Gson sees the generic ApiResult<UserList>; request is only stored.
 */
class FollowingListType extends TypeToken<ApiResult<UserList>> {
    final FollowingListTask.FollowingListRequest request;

    FollowingListType(FollowingListTask.FollowingListRequest request) {
        this.request = request;
    }
}
