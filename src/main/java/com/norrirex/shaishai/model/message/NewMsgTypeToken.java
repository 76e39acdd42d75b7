/*
 * Gson TypeToken subclass that keeps ApiResult<NewMsgBundle> at runtime and stores its NewMsgApi.
 */
package com.norrirex.shaishai.model.message;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class NewMsgTypeToken extends TypeToken<ApiResult<GetNewMsgTask.NewMsgBundle>> {

    final GetNewMsgTask.NewMsgApi api;

    NewMsgTypeToken(GetNewMsgTask.NewMsgApi api) {
        this.api = api;
    }
}
