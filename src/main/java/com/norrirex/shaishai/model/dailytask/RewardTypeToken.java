/*
 * Supplies the generic type ApiResult<DrawRewardTask.RewardResult> to Gson, surviving erasure by
 * being a concrete subclass.
 */
package com.norrirex.shaishai.model.dailytask;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class RewardTypeToken extends TypeToken<ApiResult<DrawRewardTask.RewardResult>> {
	
	final DrawRewardTask.RewardRequest requester;
	
	RewardTypeToken(DrawRewardTask.RewardRequest requester) {
		super();
		this.requester = requester;
		
	}
}
