/*
 * Captures ApiResult<RankListTask.RankListResult> as a full generic type so Gson can build the
 * rank list page.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class RankListTypeToken extends TypeToken<ApiResult<RankListTask.RankListResult>> {
    final RankListTask.RankListRequest owner;

    RankListTypeToken(RankListTask.RankListRequest owner) {
        this.owner = owner;
    }
}
