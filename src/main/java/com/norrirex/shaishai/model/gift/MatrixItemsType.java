/*
 * Captures ApiResult<MatrixItemsTask.MatrixItems> as a concrete type so Gson can deserialize the
 * nested arrays and version.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class MatrixItemsType extends TypeToken<ApiResult<MatrixItemsTask.MatrixItems>> {
	final MatrixItemsTask.MatrixItemsFetcher fetcher;
	
	MatrixItemsType(MatrixItemsTask.MatrixItemsFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
