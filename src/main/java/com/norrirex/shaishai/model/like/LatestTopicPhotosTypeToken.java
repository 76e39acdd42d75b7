/*
 * A concrete TypeToken subclass so that LatestTopicPhotosRequest can pass Gson the
 * ApiResult<PhotoApi.ListData> type with its type argument intact.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.like.LatestTopicPhotosTask.LatestTopicPhotosRequest;

// Captures the generic result type for Gson deserialization.
class LatestTopicPhotosTypeToken extends
        TypeToken<ApiResult<PhotoApi.ListData>> {

    /**
     * Reference to the request that created this token.
     */
    final LatestTopicPhotosRequest loader;

    LatestTopicPhotosTypeToken(LatestTopicPhotosRequest loader) {
        super();
        this.loader = loader;
    }

}
