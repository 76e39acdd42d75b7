/*
 * Subclass of TypeToken that lets Gson recover the full ApiResult<CommentBundle> type when
 * CommentListRequest parses the body.
 */
package com.norrirex.shaishai.model.comment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class CommentListTypeToken extends
		TypeToken<ApiResult<CommentBundle>> {

	final CommentListTask.CommentListRequest requester;

	CommentListTypeToken(CommentListTask.CommentListRequest requester) {
		super();
		this.requester = requester;
	}
}
