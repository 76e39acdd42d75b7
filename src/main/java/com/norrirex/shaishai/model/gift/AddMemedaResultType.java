/*
 * Captures the full generic type ApiResult of AddMemedaResult so Gson can rebuild the wrapper and
 * its payload from JSON.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class AddMemedaResultType extends TypeToken<ApiResult<AddMemedaTask.AddMemedaResult>> {
    final AddMemedaTask.AddMemedaRequest request;

    AddMemedaResultType(AddMemedaTask.AddMemedaRequest request) {
        this.request = request;
    }
}
