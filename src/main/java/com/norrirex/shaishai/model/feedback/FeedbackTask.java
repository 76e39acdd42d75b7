/*
 * Sends a feedback form to a server URL read from string resources and turns the reply into an
 * ApiResult<Boolean>. The task keeps the Resources of the Context it is built with, and
 * doInBackground hands its varargs to sendFeedback. sendFeedback resolves the URL and passes the
 * first params object to a new FeedbackSender. The sender maps the three fields to request keys,
 * calls HttpUtil.get and decodes the body with Gson through FeedbackTypeToken. Every failure after
 * the params check ends in a null result rather than an exception.
 */
package com.norrirex.shaishai.model.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

public class FeedbackTask extends WeakCallbackTask<FeedbackTask.FeedbackParams, ApiResult<Boolean>> {
    private Resources resources;

    public FeedbackTask(Context context, ResultCallback<ApiResult<Boolean>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<Boolean> doInBackground(FeedbackParams... params) {
        return sendFeedback(params);
    }

    /**
     * An empty params array throws IllegalArgumentException, which nothing here catches; with
     * several elements only params[0] is sent and the rest are ignored.
     */
    protected ApiResult<Boolean> sendFeedback(FeedbackParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources, R.string.feedback_url);
        FeedbackParams feedbackParams = params[0];
        return new FeedbackSender().post(url, feedbackParams);
    }

    public static class FeedbackParams {
        public String description;
        public String qq;
        public String wechat;
    }

    public static class FeedbackSender {
        public ApiResult<Boolean> post(String url, FeedbackParams params) {
            ApiResult<Boolean> result = null;
            Map<String, Object> reqParams = new HashMap<>();
            // A null params throws NullPointerException here, before the try block, so it is not
            // turned into a null result.
            reqParams.put("desc", params.description);
            reqParams.put("qq", params.qq);
            reqParams.put("wechat", params.wechat);

            try {
                Pair<Integer, String> reqResult = HttpUtil.get(url, reqParams, true);
                // Any status other than 200, or an empty body, returns null without parsing: a
                // 500, or a 200 with "", both give null. A null status would throw
                // NullPointerException on unboxing, which the outer catch logs, also giving null.
                if (reqResult.first != 200 || TextUtils.isEmpty(reqResult.second)) {
                    return result;
                }

                Gson gson = new Gson();
                try {
                    // A JSON syntax error is logged and leaves result null, and a body of just
                    // "null" also decodes to null.
                    result = gson.fromJson(reqResult.second, new FeedbackTypeToken(this).getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
