/*
 * Subclasses Gson's TypeToken so getType yields the full
 * ApiResult<WithdrawBankTask.WithdrawBankResult> for WithdrawBankApi.send.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class WithdrawBankTypeToken extends TypeToken<ApiResult<WithdrawBankTask.WithdrawBankResult>>{

  final WithdrawBankTask.WithdrawBankApi api;

  WithdrawBankTypeToken(WithdrawBankTask.WithdrawBankApi api) {
    this.api = api;
  }

}
