/*
 * Gson TypeToken subclass that keeps ApiResult<HashMap<Integer, Boolean>> at runtime for parsing
 * and stores its NewMsgTypeApi.
 */
package com.norrirex.shaishai.model.message;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

import java.util.HashMap;

class NewMsgTypeTypeToken extends TypeToken<ApiResult<HashMap<Integer, Boolean>>> {

    final GetNewMsgTypeTask.NewMsgTypeApi api;

    NewMsgTypeTypeToken(GetNewMsgTypeTask.NewMsgTypeApi api) {
        this.api = api;
    }
}
