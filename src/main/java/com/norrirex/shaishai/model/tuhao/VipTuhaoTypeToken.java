/*
 * Gives Gson the ApiResult<TuhaoMsgResult> type for the vip list. owner holds the
 * VipTuhaoListRequest that built it.
 */
package com.norrirex.shaishai.model.tuhao;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.tuhao.VipTuhaoListTask.VipTuhaoListRequest;

class VipTuhaoTypeToken extends TypeToken<ApiResult<TuhaoMsgResult>> {
	final VipTuhaoListRequest owner;

	VipTuhaoTypeToken(final VipTuhaoListRequest owner) {
		this.owner = owner;
	}
}
