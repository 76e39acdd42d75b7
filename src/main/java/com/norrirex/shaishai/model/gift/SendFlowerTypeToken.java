/*
 * Subclasses Gson's TypeToken so getType yields ApiResult<SendFlowerTask.SendFlowerResult> with
 * its type argument intact for SendFlowerApi.send.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SendFlowerTypeToken extends TypeToken<ApiResult<SendFlowerTask.SendFlowerResult>> {

  final SendFlowerTask.SendFlowerApi api;

  SendFlowerTypeToken(SendFlowerTask.SendFlowerApi api) {
    this.api = api;
  }
}
