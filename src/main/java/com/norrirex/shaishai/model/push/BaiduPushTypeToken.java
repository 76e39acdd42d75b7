package com.norrirex.shaishai.model.push;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * Keeps ApiResult<Boolean> as a runtime generic type through TypeToken, so Gson can decode the
 * push binding reply.
 */
class BaiduPushTypeToken extends TypeToken<ApiResult<Boolean>> {
    final BaiduPushTask.BaiduPushSender sender;

    BaiduPushTypeToken(BaiduPushTask.BaiduPushSender sender) {
        this.sender = sender;
    }
}
