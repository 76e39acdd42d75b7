/*
 * Gson type token for ApiResult<ThirdPartyUser> used by the QQ login request; it also keeps the
 * request that created it.
 */
package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyLoginTask.ThirdPartyLoginRequest;

class ThirdPartyLoginType extends TypeToken<ApiResult<ThirdPartyUser>> {
    final ThirdPartyLoginRequest request;

    ThirdPartyLoginType(ThirdPartyLoginRequest request) {
        this.request = request;
    }
}
