/*
 * Subclasses Gson's TypeToken so getType yields the full generic
 * ApiResult<ListModelBankTask.ModelBankListResult> for ListModelBankApi.send.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ListModelBankTypeToken extends TypeToken<ApiResult<ListModelBankTask.ModelBankListResult>>{

  final ListModelBankTask.ListModelBankApi api;

  ListModelBankTypeToken(ListModelBankTask.ListModelBankApi api) {
    this.api = api;
  }

}
