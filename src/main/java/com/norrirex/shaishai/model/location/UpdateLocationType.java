/*
 * Gson type token carrying the full ApiResult<Boolean> type for fromJson; it also keeps the
 * request that created it.
 */
package com.norrirex.shaishai.model.location;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.location.UpdateLocationTask.UpdateLocationRequest;

class UpdateLocationType extends TypeToken<ApiResult<Boolean>> {
    final UpdateLocationRequest request;

    UpdateLocationType(UpdateLocationRequest request) {
        this.request = request;
    }
}
