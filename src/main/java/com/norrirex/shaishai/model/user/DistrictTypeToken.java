/*
 * TypeToken subclass whose getType yields ApiResult<SetDistrictTask.DistrictResult>, the full
 * generic type DistrictRequest hands Gson to parse replies.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

// Captures the generic response type for Gson.
class DistrictTypeToken extends TypeToken<ApiResult<SetDistrictTask.DistrictResult>> {
    final SetDistrictTask.DistrictRequest request;

    DistrictTypeToken(SetDistrictTask.DistrictRequest request) {
        this.request = request;
    }
}
