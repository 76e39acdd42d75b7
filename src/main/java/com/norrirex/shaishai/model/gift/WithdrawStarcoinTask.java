/*
 * Sends a request to withdraw a count of starcoin and parses the reply into an ApiResult of
 * WithdrawStarcoinResult. request checks that params is not empty, resolves the endpoint from a
 * string resource and passes the first params object to WithdrawStarcoinRequest.post. The count
 * goes out through HttpUtil.post, and any network, status or parse failure comes back as null.
 */
package com.norrirex.shaishai.model.gift;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WithdrawStarcoinTask extends WeakCallbackTask<WithdrawStarcoinTask.WithdrawStarcoinParams, ApiResult<WithdrawStarcoinTask.WithdrawStarcoinResult>> {

    private Resources resources;

    public WithdrawStarcoinTask(Context context, ResultCallback<ApiResult<WithdrawStarcoinResult>> callback) {
        super(callback);
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<WithdrawStarcoinResult> doInBackground(WithdrawStarcoinParams... params) {
        return request(params);
    }

    protected ApiResult<WithdrawStarcoinResult> request(WithdrawStarcoinParams... params) {
        // An empty params array throws IllegalArgumentException before any network work, and
        // entries beyond the first are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.withdraw_starcoin_url);
        WithdrawStarcoinParams p = params[0];
        WithdrawStarcoinRequest wsr = new WithdrawStarcoinRequest();
        return wsr.post(url, p);
    }

    public static class WithdrawStarcoinParams {
        /**
         * Defaults to 0 and is sent unchanged; no range check happens before the request.
         */
        public int count = 0;
    }

    public static class WithdrawStarcoinResult implements Gsonable {
        /**
         * Gson maps these by field name, and wealth and account stay null when the reply omits
         * them.
         */
        public int count;
        public Wealth wealth;
        public ModelAccount account;
    }

    public static class WithdrawStarcoinRequest {
        public ApiResult<WithdrawStarcoinResult> post(String url, WithdrawStarcoinParams params) {
            ApiResult<WithdrawStarcoinResult> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                // count is the only parameter sent.
                requestParams.put("count", params.count);
                Pair<Integer, String> httpResult = HttpUtil.post(url, requestParams, true);
                // Only a 200 status with a non-empty body is parsed. Everything else, including an
                // exception from HttpUtil, ends at the final return null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        // A TypeToken subclass is needed because a class literal cannot carry the
                        // WithdrawStarcoinResult type argument.
                        Type type = new WithdrawStarcoinResultType(this).getType();
                        try {
                            result = gson.fromJson(dataString, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
