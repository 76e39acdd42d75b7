/*
 * Subclasses Gson's TypeToken so getType returns the full generic ApiResult<IDRequest> that
 * RespondIdRequestApi.send parses into, keeping the IDRequest argument past erasure.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;

class RespondIdRequestTypeToken extends TypeToken<ApiResult<IDRequest>>{

  final RespondIdRequestTask.RespondIdRequestApi api;

  RespondIdRequestTypeToken(RespondIdRequestTask.RespondIdRequestApi api) {
    this.api = api;
  }

}
