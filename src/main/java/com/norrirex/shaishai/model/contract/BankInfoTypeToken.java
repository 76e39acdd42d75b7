/*
 * Gson type token for ApiResult<ModelEx>: as a TypeToken subclass, its getType() keeps the ModelEx
 * argument BankInfoApi needs when parsing.
 */
package com.norrirex.shaishai.model.contract;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;

/**
 * 提交银行卡信息请求返回值类型泛型的Token
 * @see BankInfoTask.BankInfoApi
 */
/* default */ class BankInfoTypeToken extends TypeToken<ApiResult<ModelEx>>
{
	final BankInfoTask.BankInfoApi api;
	
	BankInfoTypeToken(BankInfoTask.BankInfoApi api) { super(); this.api = api; }
}
