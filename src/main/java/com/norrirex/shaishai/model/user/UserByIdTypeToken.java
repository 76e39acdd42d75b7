/*
 * Subclass of Gson's TypeToken capturing ApiResult<User> so UserByIdFetcher can deserialize the
 * generic response.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;

class UserByIdTypeToken extends TypeToken<ApiResult<User>> {
    final UserByIdTask.UserByIdFetcher fetcher;

    UserByIdTypeToken(UserByIdTask.UserByIdFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
