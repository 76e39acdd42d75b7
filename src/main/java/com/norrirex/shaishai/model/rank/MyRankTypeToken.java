/*
 * Captures the generic type ApiResult<GetMyRankTask.MyRankResult> for Gson, which cannot recover
 * it from a class literal.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class MyRankTypeToken extends TypeToken<ApiResult<GetMyRankTask.MyRankResult>> {
    final GetMyRankTask.MyRankRequest owner;

    MyRankTypeToken(GetMyRankTask.MyRankRequest owner) {
        this.owner = owner;
    }
}
