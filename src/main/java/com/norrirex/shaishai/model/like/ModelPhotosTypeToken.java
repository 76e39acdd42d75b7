/*
 * A concrete TypeToken subclass used by ModelPhotosRequest so that Gson receives
 * ApiResult<PhotoApi.ListData> with its type argument.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.like.ModelPhotosTask.ModelPhotosRequest;

// Captures the generic result type for Gson deserialization.
class ModelPhotosTypeToken extends
        TypeToken<ApiResult<PhotoApi.ListData>> {
    /**
     * The ModelPhotosRequest that built this token.
     */
    final ModelPhotosRequest loader;

    ModelPhotosTypeToken(ModelPhotosRequest loader) {
        super();
        this.loader = loader;
    }
}
