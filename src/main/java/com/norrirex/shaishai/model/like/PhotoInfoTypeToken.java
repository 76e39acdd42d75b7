/*
 * A TypeToken subclass that lets PhotoInfoLoader pass Gson the full ApiResult<PhotoInfo> type.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.like.PhotoInfoTask.PhotoInfo;
import com.norrirex.shaishai.model.like.PhotoInfoTask.PhotoInfoLoader;

// Captures the generic result type for Gson deserialization.
class PhotoInfoTypeToken extends TypeToken<ApiResult<PhotoInfo>> {
    /**
     * Keeps the PhotoInfoLoader that created this token.
     */
    final PhotoInfoLoader loader;

    PhotoInfoTypeToken(PhotoInfoLoader loader) {
        super();
        this.loader = loader;
    }
}
