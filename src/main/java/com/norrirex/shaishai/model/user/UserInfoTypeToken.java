/*
 * TypeToken subclass whose getType yields ApiResult<User>, the full generic type
 * GetUserInfoTask.UserInfoRequest hands Gson to parse replies.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.ApiResult;

// Captures the generic response type for Gson.
class UserInfoTypeToken extends TypeToken<ApiResult<User>> {
    final GetUserInfoTask.UserInfoRequest request;

    UserInfoTypeToken(GetUserInfoTask.UserInfoRequest request) {
        this.request = request;
    }
}
