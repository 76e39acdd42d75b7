/*
 * Captures ApiResult<Wealth> as a concrete type so getType() keeps the Wealth argument rather than
 * giving Gson a raw ApiResult.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;

class WealthType extends TypeToken<ApiResult<Wealth>> {
	final WealthTask.WealthFetcher fetcher;
	
	WealthType(WealthTask.WealthFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
