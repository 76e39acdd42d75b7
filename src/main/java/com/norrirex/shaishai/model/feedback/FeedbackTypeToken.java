package com.norrirex.shaishai.model.feedback;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * Subclassing TypeToken keeps ApiResult<Boolean> as a runtime generic type, so getType() gives
 * Gson the full type to decode into.
 */
class FeedbackTypeToken extends TypeToken<ApiResult<Boolean>> {
    final FeedbackTask.FeedbackSender sender;

    FeedbackTypeToken(FeedbackTask.FeedbackSender sender) {
        this.sender = sender;
    }
}
