/*
 * Subclasses Gson's TypeToken so getType() returns ApiResult<SupporterRankListResult> with the
 * type argument kept, as fromJson needs.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SupporterRankListTypeToken extends TypeToken<ApiResult<SupporterRankListTask.SupporterRankListResult>>{
	final SupporterRankListTask.SupporterRankListRequest request;
	SupporterRankListTypeToken(SupporterRankListTask.SupporterRankListRequest request) { 
		this.request = request; 
	} 
}
