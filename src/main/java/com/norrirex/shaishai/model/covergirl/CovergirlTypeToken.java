/*
 * TypeToken subclass giving Gson the full ApiResult<CovergirlTask.CovergirlResult> type that
 * CovergirlApi parses replies into.
 */
package com.norrirex.shaishai.model.covergirl;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * 封面女郎请求返回值类型泛型的Token
 */
/* default */ class CovergirlTypeToken extends TypeToken<ApiResult<CovergirlTask.CovergirlResult>>
{
	final CovergirlTask.CovergirlApi api;
	
	CovergirlTypeToken(CovergirlTask.CovergirlApi api) { super(); this.api = api; }
}
