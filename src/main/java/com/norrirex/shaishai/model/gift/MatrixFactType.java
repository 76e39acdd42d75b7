/*
 * Captures ApiResult<MatrixFactTask.MatrixFact> as a concrete type so Gson can read the nested
 * generic payload.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class MatrixFactType extends TypeToken<ApiResult<MatrixFactTask.MatrixFact>> {
	final MatrixFactTask.MatrixFactFetcher fetcher;
	
	MatrixFactType(MatrixFactTask.MatrixFactFetcher fetcher) {
		this.fetcher = fetcher;
	}
}
