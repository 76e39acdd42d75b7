/*
 * Subclass of Gson's TypeToken pinning ApiResult<SetMobileTask.SetMobileResult> so
 * SetMobileFetcher can decode the generic reply.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SetMobileTypeToken extends TypeToken<ApiResult<SetMobileTask.SetMobileResult>> {
    final SetMobileTask.SetMobileFetcher fetcher;

    SetMobileTypeToken(SetMobileTask.SetMobileFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
