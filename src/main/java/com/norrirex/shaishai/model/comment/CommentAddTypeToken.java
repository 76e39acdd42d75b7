/*
 * Gives Gson the full ApiResult<CommentAddResult> type for CommentAddRequest, whose subclass keeps
 * the generic argument that erasure would drop.
 */
package com.norrirex.shaishai.model.comment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class CommentAddTypeToken extends
		TypeToken<ApiResult<CommentAddTask.CommentAddResult>> {

	final CommentAddTask.CommentAddRequest requester;

	CommentAddTypeToken(CommentAddTask.CommentAddRequest requester) {
		super();
		this.requester = requester;
	}
}
