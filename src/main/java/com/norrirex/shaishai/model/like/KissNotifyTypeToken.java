/*
 * A TypeToken subclass that KissNotifyRequest uses to give Gson the full
 * ApiResult<Photo.KissPhoto> type, which a plain Class object cannot express.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.like.KissNotifyTask.KissNotifyRequest;

// Captures the generic result type for Gson deserialization.
class KissNotifyTypeToken extends TypeToken<ApiResult<Photo.KissPhoto>> {
    final KissNotifyRequest loader;

    KissNotifyTypeToken(KissNotifyRequest loader) {
        super();
        this.loader = loader;
    }
}
