/*
 * Fetches the VIP counter of one user and delivers it, wrapped in ApiResult, to a weakly held
 * callback. doInBackground hands the ids to fetchVipCounter, which resolves the URL from a string
 * resource and calls VipCounterApi with the first id only. That class sends the id as the uid
 * query parameter and parses a 200 response with Gson through VipCounterTypeToken.
 */
package com.norrirex.shaishai.model.counter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetVipCounterTask
    extends WeakCallbackTask<Integer, ApiResult<User.VipCounter>> {

    private Resources resources;

    public GetVipCounterTask(Context context, ResultCallback<ApiResult<User.VipCounter>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<User.VipCounter> doInBackground(Integer... params) {
        return fetchVipCounter(params);
    }

    protected ApiResult<User.VipCounter> fetchVipCounter(Integer... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String uri = ApiUrls.feedUrlFromResources(resources, R.string.get_vip_counter_url);
        VipCounterApi api = new VipCounterApi();
        // Ids after the first are ignored. A null Integer at position zero fails when it is
        // unboxed to int here, before any request is made.
        return api.fetch(uri, params[0]);
    }

    public static class VipCounterApi {

        public ApiResult<User.VipCounter> fetch(String uri, int uid) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", uid);

            ApiResult<User.VipCounter> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, params, true);
                // Any failure returns null: a non-200 status, an empty body, bad JSON or an
                // exception thrown by the request.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type type = new VipCounterTypeToken(this).getType();

                    try {
                        result = gson.fromJson(ret.second, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
