/*
 * Keeps the full ApiResult<CommentBundle> type available to Gson when ReplyCommentsRequest
 * deserializes a reply.
 */
package com.norrirex.shaishai.model.comment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class ReplyCommentsTypeToken extends
		TypeToken<ApiResult<CommentBundle>> {

	final ReplyCommentsTask.ReplyCommentsRequest requester;

	ReplyCommentsTypeToken(ReplyCommentsTask.ReplyCommentsRequest requester) {
		super();
		this.requester = requester;
	}
}
