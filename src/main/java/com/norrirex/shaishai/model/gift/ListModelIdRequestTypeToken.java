/*
 * Subclasses Gson's TypeToken so getType returns the complete generic
 * ApiResult<ListModelIdRequestTask.ModelIdRequestListResult> used by ListModelIdRequestApi.send
 * when parsing.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ListModelIdRequestTypeToken extends TypeToken<ApiResult<ListModelIdRequestTask.ModelIdRequestListResult>>{

  final ListModelIdRequestTask.ListModelIdRequestApi api;

  ListModelIdRequestTypeToken(ListModelIdRequestTask.ListModelIdRequestApi api) {
    this.api = api;
  }

}
