package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RomanticRankList;

/**
 * Subclassing fixes ApiResult<RomanticRankList> as a reflectable type that Gson can deserialize
 * despite erasure.
 */
class RomanticRankListTypeToken extends TypeToken<ApiResult<RomanticRankList>>{
	final RomanticRankListTask.RomanticRankRequest request;
	RomanticRankListTypeToken(RomanticRankListTask.RomanticRankRequest request) { 
		this.request = request; 
	} 
}
