/*
 * Captures the full generic type ApiResult<TopRankList> so Gson can deserialize the model rank
 * info response into it.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TopRankList;

class ModelRankInfoTypeToken extends TypeToken<ApiResult<TopRankList>> {
    final ModelRankInfoTask.ModelRankInfoRequest owner;

    ModelRankInfoTypeToken(ModelRankInfoTask.ModelRankInfoRequest owner) {
        this.owner = owner;
    }
}
