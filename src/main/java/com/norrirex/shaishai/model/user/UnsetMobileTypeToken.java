/*
 * Gson TypeToken subclass giving UnsetMobileFetcher the full generic type ApiResult<Boolean> for
 * deserialization.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class UnsetMobileTypeToken extends TypeToken<ApiResult<Boolean>> {
    final UnsetMobileTask.UnsetMobileFetcher fetcher;

    UnsetMobileTypeToken(UnsetMobileTask.UnsetMobileFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
