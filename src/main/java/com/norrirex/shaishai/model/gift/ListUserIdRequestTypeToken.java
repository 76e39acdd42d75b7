/*
 * Subclasses Gson's TypeToken so getType gives the full generic
 * ApiResult<ListUserIdRequestTask.UserIdRequestListResult> for ListUserIdRequestApi.send.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ListUserIdRequestTypeToken extends TypeToken<ApiResult<ListUserIdRequestTask.UserIdRequestListResult>>{

  final ListUserIdRequestTask.ListUserIdRequestApi api;

  ListUserIdRequestTypeToken(ListUserIdRequestTask.ListUserIdRequestApi api) {
    this.api = api;
  }

}
