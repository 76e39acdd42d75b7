/*
 * Captures the generic type ApiResult of BuyHoldItemResult so Gson can deserialize both the
 * wrapper and its payload.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class BuyHoldItemResultType extends TypeToken<ApiResult<BuyHoldItemTask.BuyHoldItemResult>> {
    final BuyHoldItemTask.BuyHoldItemRequest request;

    BuyHoldItemResultType(BuyHoldItemTask.BuyHoldItemRequest request) {
        this.request = request;
    }
}
