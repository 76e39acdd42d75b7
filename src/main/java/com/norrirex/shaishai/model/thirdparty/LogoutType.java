/*
 * Gson type token for ApiResult<Boolean> used by the logout request; it also stores the request
 * that built it.
 */
package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.LogoutTask.LogoutRequest;

class LogoutType extends TypeToken<ApiResult<Boolean>> {
    final LogoutRequest request;

    LogoutType(LogoutRequest request) {
        this.request = request;
    }
}
