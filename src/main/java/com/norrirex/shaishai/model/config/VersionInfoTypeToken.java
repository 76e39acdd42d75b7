/*
 * Captures ApiResult<CheckVersionTask.VersionInfo> for Gson: as a TypeToken subclass, its
 * getType() keeps the VersionInfo argument that erasure would drop.
 */
package com.norrirex.shaishai.model.config;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * 检查更新请求返回值类型泛型的Token
 * @see CheckVersionTask.CheckVersionApi
 */
/* default */ class VersionInfoTypeToken extends TypeToken<ApiResult<CheckVersionTask.VersionInfo>>
{
	final CheckVersionTask.CheckVersionApi api;

	VersionInfoTypeToken(CheckVersionTask.CheckVersionApi api) { super(); this.api = api; }
}
