/*
 * Subclasses Gson's TypeToken with ApiResult<HomeData.HotItem[]> so getType() yields that full
 * generic type for HotFresherPhotoFetcher's fromJson call.
 */
package com.norrirex.shaishai.model.photo;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;

class HotFresherPhotoTypeToken extends TypeToken<ApiResult<HomeData.HotItem[]>> {
    final HotFresherPhotoTask.HotFresherPhotoFetcher fetcher;

    HotFresherPhotoTypeToken(HotFresherPhotoTask.HotFresherPhotoFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
