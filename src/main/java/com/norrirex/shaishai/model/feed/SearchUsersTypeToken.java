package com.norrirex.shaishai.model.feed;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.UserList;

/**
 * Captures ApiResult<UserList> as a full parameterized type so Gson can deserialize it.
 */
class SearchUsersTypeToken extends TypeToken<ApiResult<UserList>> {
    final SearchUsersTask.SearchUsersFetcher fetcher;

    SearchUsersTypeToken(SearchUsersTask.SearchUsersFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
