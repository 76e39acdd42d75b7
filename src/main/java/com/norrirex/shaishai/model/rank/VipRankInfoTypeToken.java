/*
 * Subclasses Gson's TypeToken so getType() returns ApiResult<RankResult> with its type argument
 * intact for fromJson.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankResult;

class VipRankInfoTypeToken extends TypeToken<ApiResult<RankResult>> {
	final VipRankInfoTask.VipRankInfoRequest request;

	VipRankInfoTypeToken(VipRankInfoTask.VipRankInfoRequest request) {
		this.request = request;
	}
}
