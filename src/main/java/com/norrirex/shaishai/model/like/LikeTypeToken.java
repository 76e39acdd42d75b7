/*
 * A TypeToken subclass that gives LikeRequest's Gson call the full ApiResult<LikeResult> type
 * argument.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.like.LikeTask.LikeRequest;
import com.norrirex.shaishai.model.like.LikeTask.LikeResult;

// Captures the generic result type for Gson deserialization.
class LikeTypeToken extends TypeToken<ApiResult<LikeResult>> {
    /**
     * Keeps the LikeRequest that constructed this token.
     */
    final LikeRequest loader;

    LikeTypeToken(LikeRequest loader) {
        super();
        this.loader = loader;
    }
}
