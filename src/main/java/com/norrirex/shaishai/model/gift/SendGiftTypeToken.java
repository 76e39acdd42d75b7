/*
 * Subclasses Gson's TypeToken so getType returns the full ApiResult<SendGiftTask.SendGiftResult>
 * for SendGiftApi.send.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SendGiftTypeToken extends TypeToken<ApiResult<SendGiftTask.SendGiftResult>> {

  final SendGiftTask.SendGiftApi api;

  SendGiftTypeToken(SendGiftTask.SendGiftApi api) {
    this.api = api;
  }
}
