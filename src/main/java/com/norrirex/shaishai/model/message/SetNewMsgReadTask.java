/*
 * Sends a message type to the endpoint configured as set_newmsg_read_url and returns the server's
 * Integer reply, wrapped in ApiResult, to a weakly held callback. setRead takes the first Integer
 * as the type and resolves the URL from that string resource. SetNewMsgReadApi issues the GET with
 * type as the query parameter and parses a 200 response with Gson through SetNewMsgReadTypeToken.
 */
package com.norrirex.shaishai.model.message;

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

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SetNewMsgReadTask
    extends WeakCallbackTask<Integer, ApiResult<Integer>> {

    private Resources resources;

    public SetNewMsgReadTask(Context context, ResultCallback<ApiResult<Integer>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<Integer> doInBackground(Integer... params) {
        return setRead(params);
    }

    protected ApiResult<Integer> setRead(Integer... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // Only the first value is sent, and a null there fails on unboxing before any request is
        // made.
        int type = params[0];
        String uri = ApiUrls.feedUrlFromResources(resources, R.string.set_newmsg_read_url);
        SetNewMsgReadApi api = new SetNewMsgReadApi();
        return api.fetch(uri, type);
    }

    public static class SetNewMsgReadApi {

        public ApiResult<Integer> fetch(String uri, int type) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);

            ApiResult<Integer> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, params, true);
                // A non-200 status, an empty body, bad JSON or any exception from the request all
                // return null, so the callback cannot tell these failures apart.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type returnType = new SetNewMsgReadTypeToken(this).getType();
                    try {
                        result = gson.fromJson(ret.second, returnType);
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
