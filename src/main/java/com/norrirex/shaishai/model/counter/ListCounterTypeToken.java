/*
 * Gson TypeToken subclass that keeps the generic type ApiResult<User[]> at runtime for parsing and
 * stores the ListCounterApi that created it.
 */
package com.norrirex.shaishai.model.counter;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;

class ListCounterTypeToken extends TypeToken<ApiResult<User[]>> {

    final GetListCounterTask.ListCounterApi api;

    ListCounterTypeToken(GetListCounterTask.ListCounterApi api) {
        this.api = api;
    }
}
