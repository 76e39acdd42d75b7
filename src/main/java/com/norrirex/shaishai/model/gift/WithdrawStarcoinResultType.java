/*
 * Captures ApiResult of WithdrawStarcoinResult as a full generic type so Gson can deserialize the
 * withdraw reply with its typed payload.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class WithdrawStarcoinResultType extends TypeToken<ApiResult<WithdrawStarcoinTask.WithdrawStarcoinResult>> {
    final WithdrawStarcoinTask.WithdrawStarcoinRequest request;

    WithdrawStarcoinResultType(WithdrawStarcoinTask.WithdrawStarcoinRequest request) {
        this.request = request;
    }
}
