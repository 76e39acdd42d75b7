/*
 * Captures ApiResult<UserRank[]> as a full generic type so Gson can parse the nearby rank list
 * response.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;

class NearbyRankTypeToken extends TypeToken<ApiResult<UserRank[]>> {
    final NearbyRankTask.NearbyRankRequest owner;

    NearbyRankTypeToken(NearbyRankTask.NearbyRankRequest owner) {
        this.owner = owner;
    }
}
