/*
 * Lets Gson read the generic ApiResult<TuhaoMsgResult> type through getType(). owner keeps the
 * TuhaoListRequest that created the token.
 */
package com.norrirex.shaishai.model.tuhao;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.tuhao.TuhaoListTask.TuhaoListRequest;

class TuhaoListTypeToken extends TypeToken<ApiResult<TuhaoMsgResult>> {
	final TuhaoListRequest owner;

	TuhaoListTypeToken(final TuhaoListRequest owner) {
		this.owner = owner;
	}
}
