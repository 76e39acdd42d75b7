package com.norrirex.shaishai.model.feedback;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * Captures ApiResult<Boolean> as a runtime generic type through TypeToken, so Gson's fromJson can
 * decode the report reply.
 */
class ReportTypeToken extends TypeToken<ApiResult<Boolean>> {
    final ReportTask.ReportSender sender;

    ReportTypeToken(ReportTask.ReportSender sender) {
        this.sender = sender;
    }
}
