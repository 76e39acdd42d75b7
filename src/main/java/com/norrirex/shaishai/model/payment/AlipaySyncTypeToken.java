package com.norrirex.shaishai.model.payment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * TypeToken subclass that keeps ApiResult<AlipaySyncTask.AlipaySyncResult> as a runtime generic
 * type, so Gson fills the nested result fields.
 */
class AlipaySyncTypeToken extends TypeToken<ApiResult<AlipaySyncTask.AlipaySyncResult>> {
    final AlipaySyncTask.AlipaySyncSender sender;

    AlipaySyncTypeToken(AlipaySyncTask.AlipaySyncSender sender) {
        this.sender = sender;
    }
}
