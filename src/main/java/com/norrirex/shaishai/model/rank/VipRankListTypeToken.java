/*
 * Subclasses Gson's TypeToken so getType() keeps ApiResult<VipRankListResult> intact for fromJson.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class VipRankListTypeToken extends TypeToken<ApiResult<VipRankListTask.VipRankListResult>> {
	final VipRankListTask.VipRankListRequest request;

	VipRankListTypeToken(VipRankListTask.VipRankListRequest request) {
		this.request = request;
	}
}
