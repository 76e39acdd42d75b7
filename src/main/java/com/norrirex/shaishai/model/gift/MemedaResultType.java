/*
 * Captures ApiResult of MemedaResult as a full generic type so Gson can deserialize the typed
 * wrapper.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class MemedaResultType extends TypeToken<ApiResult<MemedaTask.MemedaResult>> {
    final MemedaTask.MemedaRequest request;

    MemedaResultType(MemedaTask.MemedaRequest request) {
        this.request = request;
    }
}
