/*
 * Gson TypeToken subclass fixing ApiResult<UserProfile> as the type UserProfileFetcher passes to
 * fromJson.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;

class UserProfileTypeToken extends TypeToken<ApiResult<UserProfile>> {
    final UserProfileTask.UserProfileFetcher fetcher;

    UserProfileTypeToken(UserProfileTask.UserProfileFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
