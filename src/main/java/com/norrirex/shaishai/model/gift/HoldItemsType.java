/*
 * Fixes ApiResult<HoldItem[]> as a concrete type so Gson parses the payload into a HoldItem array
 * rather than a raw ApiResult.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;

class HoldItemsType extends TypeToken<ApiResult<HoldItem[]>> {
	final HoldItemsTask.HoldItemsFetcher fetcher;
	
	HoldItemsType(HoldItemsTask.HoldItemsFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
