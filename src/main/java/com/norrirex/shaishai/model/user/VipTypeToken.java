/*
 * TypeToken subclass whose getType yields ApiResult<UserProfile>, the full generic type
 * GetVipTask.VipRequest hands Gson to parse replies.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;

// Captures the generic response type for Gson.
class VipTypeToken extends TypeToken<ApiResult<UserProfile>> {
    final GetVipTask.VipRequest request;

    VipTypeToken(GetVipTask.VipRequest request) {
        this.request = request;
    }
}
