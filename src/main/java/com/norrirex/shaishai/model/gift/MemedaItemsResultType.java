/*
 * Captures the generic type ApiResult of a MemedaItem array so Gson can deserialize the JSON list
 * into the typed wrapper.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MemedaItem;

class MemedaItemsResultType extends TypeToken<ApiResult<MemedaItem[]>> {
    final MemedaItemsTask.MemedaItemsRequest request;

    MemedaItemsResultType(MemedaItemsTask.MemedaItemsRequest request) {
        this.request = request;
    }
}
