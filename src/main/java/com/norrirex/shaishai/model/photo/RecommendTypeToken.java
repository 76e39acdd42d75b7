/*
 * Gson TypeToken subclass fixing the type ApiResult<HomeData> so RecommendFetcher can deserialize
 * the generic response envelope.
 */
package com.norrirex.shaishai.model.photo;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;

class RecommendTypeToken extends TypeToken<ApiResult<HomeData>> {
    final RecommendTask.RecommendFetcher fetcher;

    RecommendTypeToken(RecommendTask.RecommendFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
