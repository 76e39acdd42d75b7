/*
 * TypeToken subclass whose getType yields ApiResult<SetBirthdayTask.BirthdayResult>, the full
 * generic type BirthdayRequest hands Gson to parse replies.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

// Captures the generic response type for Gson.
class BirthdayTypeToken extends TypeToken<ApiResult<SetBirthdayTask.BirthdayResult>> {
    final SetBirthdayTask.BirthdayRequest request;

    BirthdayTypeToken(SetBirthdayTask.BirthdayRequest request) {
        this.request = request;
    }
}
