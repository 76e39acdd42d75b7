/*
 * Sends a follow operation as a GET and parses the JSON reply into ApiResult<FollowResult>.
 * doInBackground hands its params to follow, which resolves the endpoint URL from a string
 * resource and passes the first params object to FollowRequest.execute. That method builds the
 * query from fid and op and calls HttpUtil.get. On HTTP 200 with a non-empty body it decodes the
 * text with Gson through the FollowType token.
 */
package com.norrirex.shaishai.model.follow;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Follower;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one follow operation and returns null on any failure. Unlike FollowingListTask, it never
 * checks cancellation.
 */
public class FollowTask extends WeakCallbackTask<FollowTask.FollowParams, ApiResult<FollowTask.FollowResult>> {
    /**
     * Taken from the Context at construction; follow reads it to resolve the endpoint URL.
     */
    private Resources resources;

    public FollowTask(Context context, ResultCallback<ApiResult<FollowResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<FollowResult> follow(FollowParams...params) {
        ApiResult<FollowResult> result = null;
        // Only params[0] is sent, and an empty array throws here instead of returning null, so
        // callers must pass at least one FollowParams.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.feedUrlFromResources(resources, R.string.op_follow_url);
        FollowParams param = params[0];
        FollowRequest request = new FollowRequest();
        result = request.execute(url, param);
        return result;
    }

    public static class FollowRequest {
        public ApiResult<FollowResult> execute(String url, FollowParams params) {
            ApiResult<FollowResult> result = null;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("fid", params.followerId);
            paramMap.put("op", params.op);

            try {
                // Any exception from the request, including unboxing a null status or a null
                // response, lands in the outer catch and yields null.
                Pair<Integer, String> response = HttpUtil.get(url, paramMap, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic ApiResult<FollowResult> type,
                        // which a plain class literal would lose to erasure.
                        Type type = new FollowType(this).getType();
                        try {
                            result = gson.fromJson(data, type);
                            return result;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected ApiResult<FollowResult> doInBackground(FollowParams... params) {
        return follow(params);
    }

    public static class FollowParams {
        public int followerId;
        public int op;
    }

    public static class FollowResult implements Gsonable {
        /**
         * FollowCallback treats a non-null follower as the followed state.
         */
        public Follower follower;
        public int op;
    }
}
