/*
 * Captures ApiResult<Map<Integer, HoldItem>> as a concrete type, so Gson reads the values as
 * HoldItem and converts the JSON object keys to Integer.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;

import java.util.Map;

class HoldItemsByIdsType extends TypeToken<ApiResult<Map<Integer, HoldItem>>> {
	final HoldItemsByIdsTask.HoldItemsByIdsFetcher fetcher;
	
	HoldItemsByIdsType(HoldItemsByIdsTask.HoldItemsByIdsFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
