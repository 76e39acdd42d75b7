/*
 * Gson TypeToken subclass that keeps ApiResult<User.VipCounter> at runtime for parsing and stores
 * the VipCounterApi that created it.
 */
package com.norrirex.shaishai.model.counter;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;

class VipCounterTypeToken extends TypeToken<ApiResult<User.VipCounter>> {

    final GetVipCounterTask.VipCounterApi api;

    VipCounterTypeToken(GetVipCounterTask.VipCounterApi api) {
        this.api = api;
    }
}
