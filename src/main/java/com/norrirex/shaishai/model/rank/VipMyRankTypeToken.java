/*
 * Subclasses Gson's TypeToken so getType() keeps the full ApiResult<VipMyRankResult> type for
 * fromJson.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class VipMyRankTypeToken extends TypeToken<ApiResult<VipMyRankTask.VipMyRankResult>>{
	final VipMyRankTask.VipMyRankRequest request;
	VipMyRankTypeToken(VipMyRankTask.VipMyRankRequest request) { 
		this.request = request; 
	} 
}
