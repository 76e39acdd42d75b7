/*
 * TypeToken subclass whose getType() returns the parameterized ApiResult<ModelEx> that
 * UpdateContactInfoApi passes to Gson to parse the contact update reply.
 */
package com.norrirex.shaishai.model.contract;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;

/**
 * 修改联系人信息请求返回值类型泛型的Token
 * @see UpdateContactInfoTask.UpdateContactInfoApi
 */
/* default */ class ContactInfoTypeToken extends TypeToken<ApiResult<ModelEx>>
{
	final UpdateContactInfoTask.UpdateContactInfoApi api;
	
	ContactInfoTypeToken(UpdateContactInfoTask.UpdateContactInfoApi api) { super(); this.api = api; }
}
