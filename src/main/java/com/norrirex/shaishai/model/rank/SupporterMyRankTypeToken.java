/*
 * Subclasses Gson's TypeToken so getType() reports ApiResult<SupporterMyRankResult> with its type
 * argument kept for fromJson.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class SupporterMyRankTypeToken extends TypeToken<ApiResult<SupporterMyRankTask.SupporterMyRankResult>>{
	final SupporterMyRankTask.SupporterMyRankRequest request;
	SupporterMyRankTypeToken(SupporterMyRankTask.SupporterMyRankRequest request) { 
		this.request = request; 
	} 
}
