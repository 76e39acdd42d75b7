/*
 * Gives HotTopicPhotosRequest a concrete TypeToken subclass, so that the
 * ApiResult<PhotoApi.ListData> type argument stays readable by Gson at runtime.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.like.HotTopicPhotosTask.HotTopicPhotosRequest;

// Captures the generic result type for Gson deserialization.
class HotTopicPhotosTypeToken extends
        TypeToken<ApiResult<PhotoApi.ListData>> {
    /**
     * Holds the request instance that constructed this token.
     */
    final HotTopicPhotosRequest loader;

    HotTopicPhotosTypeToken(HotTopicPhotosRequest loader) {
        super();
        this.loader = loader;
    }
}
