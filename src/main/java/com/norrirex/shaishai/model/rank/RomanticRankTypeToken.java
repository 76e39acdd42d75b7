/*
 * Captures the full generic type ApiResult<RomanticRankList> so Gson can deserialize the romantic
 * rank response into it.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RomanticRankList;

class RomanticRankTypeToken extends TypeToken<ApiResult<RomanticRankList>> {
    final RomanticRankTask.RomanticRankRequest owner;

    RomanticRankTypeToken(RomanticRankTask.RomanticRankRequest owner) {
        this.owner = owner;
    }
}
