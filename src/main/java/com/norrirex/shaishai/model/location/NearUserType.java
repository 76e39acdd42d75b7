/*
 * Gson type token for ApiResult<NearUserResult>, so fromJson can rebuild the generic payload
 * despite erasure; it also holds the request that created it.
 */
package com.norrirex.shaishai.model.location;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.location.NearUserTask.NearUserRequest;
import com.norrirex.shaishai.model.location.NearUserTask.NearUserResult;

class NearUserType extends TypeToken<ApiResult<NearUserResult>> {
    final NearUserRequest request;

    NearUserType(NearUserRequest request) {
        this.request = request;
    }
}
