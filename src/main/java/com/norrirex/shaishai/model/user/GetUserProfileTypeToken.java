package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;

// Captures the generic response type for Gson.
class GetUserProfileTypeToken extends TypeToken<ApiResult<UserProfile>> {
    /**
     * getType() yields ApiResult<UserProfile> from the declared supertype. The stored request has
     * no effect on it.
     */
    final GetUserProfileTask.UserProfileRequest request;

    GetUserProfileTypeToken(GetUserProfileTask.UserProfileRequest request) {
        this.request = request;
    }
}
