/*
 * Named TypeToken subclass that carries ApiResult<CommentBundle> to Gson for
 * EarliestCommentsRequest, keeping the generic argument through erasure.
 */
package com.norrirex.shaishai.model.comment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class EarliestCommentsTypeToken extends
		TypeToken<ApiResult<CommentBundle>> {

	final EarliestCommentsTask.EarliestCommentsRequest requester;

	EarliestCommentsTypeToken(EarliestCommentsTask.EarliestCommentsRequest requester) {
		super();
		this.requester = requester;
	}
}
