/*
 * Gson type token for ApiResult<ThirdPartyUser> used by the Weibo register request, holding the
 * request that built it.
 */
package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.WeiboRegisterTask.WeiboRegisterRequest;

class WeiboRegisterType extends TypeToken<ApiResult<ThirdPartyUser>> {
    final WeiboRegisterRequest request;

    WeiboRegisterType(WeiboRegisterRequest request) {
        this.request = request;
    }
}
