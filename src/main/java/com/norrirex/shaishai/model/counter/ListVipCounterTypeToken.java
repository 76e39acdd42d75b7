/*
 * Gson TypeToken subclass that keeps ApiResult<ListVipResult> at runtime for parsing and stores
 * the ListVipCounterApi that created it.
 */
package com.norrirex.shaishai.model.counter;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ListVipCounterTypeToken extends TypeToken<ApiResult<GetListVipCounterTask.ListVipResult>> {

    final GetListVipCounterTask.ListVipCounterApi api;

    ListVipCounterTypeToken(GetListVipCounterTask.ListVipCounterApi api) {
        this.api = api;
    }
}
