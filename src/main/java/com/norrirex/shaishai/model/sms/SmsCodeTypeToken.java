/*
 * TypeToken subclass that hands Gson the generic type ApiResult<SmsCodeTask.SmsCodeResult> for
 * SmsCodeFetcher's decoding.
 */
package com.norrirex.shaishai.model.sms;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SmsCodeTypeToken extends TypeToken<ApiResult<SmsCodeTask.SmsCodeResult>> {
    final SmsCodeTask.SmsCodeFetcher fetcher;

    SmsCodeTypeToken(SmsCodeTask.SmsCodeFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
