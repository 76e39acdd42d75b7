/*
 * Subclasses Gson's TypeToken so that getType() yields ApiResult<UserRank[]> with its type
 * argument intact, which a plain class literal would lose to erasure.
 */
package com.norrirex.shaishai.model.rank;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;

class NearbyVipRankTypeToken extends TypeToken<ApiResult<UserRank[]>>{
	final NearbyVipRankTask.NearbyVipRankRequest request;
	NearbyVipRankTypeToken(NearbyVipRankTask.NearbyVipRankRequest request) { 
		this.request = request; 
	} 
}
