/*
 * Subclasses Gson's TypeToken so getType() returns the full ApiResult<GetConfigTask.ConfigInfo>
 * type that GetConfigApi parses replies into.
 */
package com.norrirex.shaishai.model.config;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * 获取app基本配置信息请求返回值类型泛型的Token
 * @see GetConfigTask.GetConfigApi
 */
/* default */ class ConfigTypeToken extends TypeToken<ApiResult<GetConfigTask.ConfigInfo>>
{
	final GetConfigTask.GetConfigApi api;

	ConfigTypeToken(GetConfigTask.GetConfigApi api) { super(); this.api = api; }
}
