/*
 * Fetches user records with counters for a list of user ids and hands the parsed result to a
 * weakly held callback. The task keeps only the Resources of its Context. doInBackground passes
 * every id to fetchListCounter, which resolves the endpoint URL from a string resource and
 * delegates to ListCounterApi. That class sends a GET with the ids under the uids key, parses a
 * 200 response with Gson through ListCounterTypeToken, and returns null on any failure.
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

public class GetListCounterTask
    extends WeakCallbackTask<Integer, ApiResult<User[]>> {

    private Resources resources;

    public GetListCounterTask(Context context, ResultCallback<ApiResult<User[]>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<User[]> doInBackground(Integer... params) {
        return fetchListCounter(params);
    }

    /**
     * Unlike the single-id tasks in this package, all supplied ids are sent, not just the first.
     * An empty array throws before any request and outside the try below, so it is not turned into
     * a null result.
     */
    protected ApiResult<User[]> fetchListCounter(Integer... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String uri = ApiUrls.feedUrlFromResources(resources, R.string.list_model_with_counter_url);
        ListCounterApi api = new ListCounterApi();
        return api.fetch(uri, params);
    }

    public static class ListCounterApi {

        public ApiResult<User[]> fetch(String uri, Integer[] uids) {
            Map<String, Object> params = new HashMap<>();
            params.put("uids", ArrayUtils.joinObjects(",", uids));

            ApiResult<User[]> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, params, true);
                // A non-200 status or an empty body leaves the result null. So does a JSON syntax
                // error or any exception from the request, so callers must handle null.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type type = new ListCounterTypeToken(this).getType();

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
