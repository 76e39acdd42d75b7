/*
 * Captures ApiResult<Topic> as a concrete generic type for Gson, since a plain class literal would
 * lose Topic to erasure. owner stores the creating request.
 */
package com.norrirex.shaishai.model.topic;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.model.topic.TopicDetailTask.TopicDetailRequest;

class TopicDetailTypeToken extends TypeToken<ApiResult<Topic>> {
	final TopicDetailRequest owner;

	TopicDetailTypeToken(final TopicDetailRequest owner) {
		this.owner = owner;
	}
}
