/*
 * Names the Gson target type ApiResult<MessageListTask.MessageListResult> through a subclass, so
 * getType keeps its generic arguments despite erasure.
 */
package com.norrirex.shaishai.model.atmsg;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class MessageListTypeToken extends TypeToken<ApiResult<MessageListTask.MessageListResult>> {

	final MessageListTask.MessageRequest requester;

	MessageListTypeToken(MessageListTask.MessageRequest requester) {
		super();
		this.requester = requester;
	}
}
