/*
 * Gson type token for ApiResult<ThirdPartyUser> used by the Weibo login request; it also keeps the
 * creating request.
 */
package com.norrirex.shaishai.model.thirdparty;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.WeiboLoginTask.WeiboLoginRequest;

class WeiboLoginType extends TypeToken<ApiResult<ThirdPartyUser>> {
    final WeiboLoginRequest request;

    WeiboLoginType(WeiboLoginRequest request) {
        this.request = request;
    }
}
