package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

// Captures the generic response type for Gson.
class ImpresaTypeToken extends TypeToken<ApiResult<SetImpresaTask.ImpresaResult>> {
    /**
     * getType() yields ApiResult<ImpresaResult> from the declared supertype. The stored request
     * plays no part.
     */
    final SetImpresaTask.ImpresaRequest request;

    ImpresaTypeToken(SetImpresaTask.ImpresaRequest request) {
        this.request = request;
    }
}
