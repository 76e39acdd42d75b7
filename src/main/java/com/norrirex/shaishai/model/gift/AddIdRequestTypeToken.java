package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;

/**
 * Captures ApiResult<IDRequest> with its type argument intact for Gson deserialization.
 */
class AddIdRequestTypeToken extends TypeToken<ApiResult<IDRequest>> {
    final AddIdRequestTask.AddIdRequestApi request;

    AddIdRequestTypeToken(AddIdRequestTask.AddIdRequestApi request) {
        this.request = request;
    }
}
