/*
 * Supplies Gson with the ApiResult<Topic[]> type, keeping the array element type that erasure
 * would drop. owner records the TopicListRequest that made it.
 */
package com.norrirex.shaishai.model.topic;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.model.topic.TopicListTask.TopicListRequest;

class TopicListTypeToken extends TypeToken<ApiResult<Topic[]>> {
	final TopicListRequest owner;

	TopicListTypeToken(final TopicListRequest owner) {
		this.owner = owner;
	}
}
