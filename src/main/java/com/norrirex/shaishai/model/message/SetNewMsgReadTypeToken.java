/*
 * Gson TypeToken subclass that keeps ApiResult<Integer> at runtime and stores its
 * SetNewMsgReadApi.
 */
package com.norrirex.shaishai.model.message;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SetNewMsgReadTypeToken extends TypeToken<ApiResult<Integer>> {

    final SetNewMsgReadTask.SetNewMsgReadApi api;

    SetNewMsgReadTypeToken(SetNewMsgReadTask.SetNewMsgReadApi api) {
        this.api = api;
    }
}
