/*
 * Subclassing TypeToken fixes ApiResult<HoldItem> as the type argument, so getType() gives Gson
 * the full parameterized type rather than a raw ApiResult.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;

class HoldFlowerType extends TypeToken<ApiResult<HoldItem>> {
	final HoldFlowerTask.HoldFlowerFetcher fetcher;
	
	HoldFlowerType(HoldFlowerTask.HoldFlowerFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
