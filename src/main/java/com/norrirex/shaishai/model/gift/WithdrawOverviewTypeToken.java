/*
 * Subclasses Gson's TypeToken so getType returns the full generic ApiResult<ModelAccount> that
 * WithdrawOverviewApi.send parses into, keeping ModelAccount past erasure.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelAccount;

class WithdrawOverviewTypeToken extends TypeToken<ApiResult<ModelAccount>>{

  final WithdrawOverviewTask.WithdrawOverviewApi api;

  WithdrawOverviewTypeToken(WithdrawOverviewTask.WithdrawOverviewApi api) {
    this.api = api;
  }

}
