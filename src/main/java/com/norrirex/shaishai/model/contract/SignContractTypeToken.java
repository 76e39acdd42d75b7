/*
 * Gson TypeToken subclass whose getType() keeps the SignContractResult argument of ApiResult, so
 * SignContractApi can parse replies into it.
 */
package com.norrirex.shaishai.model.contract;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * 申请签约协议请求返回值类型泛型的Token
 */
/* default */ class SignContractTypeToken extends TypeToken<ApiResult<SignContractTask.SignContractResult>>
{
	final SignContractTask.SignContractApi api;
	
	SignContractTypeToken(SignContractTask.SignContractApi api) { super(); this.api = api; }
}
