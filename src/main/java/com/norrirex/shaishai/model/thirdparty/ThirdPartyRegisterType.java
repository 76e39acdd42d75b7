/*
 * Gson type token for ApiResult<ThirdPartyUser> used by the QQ register request, keeping the
 * generic type for fromJson and the request that made it.
 */
package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyRegisterTask.ThirdPartyRegisterRequest;

class ThirdPartyRegisterType extends TypeToken<ApiResult<ThirdPartyUser>> {
    final ThirdPartyRegisterRequest request;

    ThirdPartyRegisterType(ThirdPartyRegisterRequest request) {
        this.request = request;
    }
}
