/*
 * Captures ApiResult of ModelAccountResult as a full generic type so Gson can deserialize the
 * account reply.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ModelAccountResultType extends TypeToken<ApiResult<ModelAccountTask.ModelAccountResult>> {
    final ModelAccountTask.ModelAccountRequest request;

    ModelAccountResultType(ModelAccountTask.ModelAccountRequest request) {
        this.request = request;
    }
}
