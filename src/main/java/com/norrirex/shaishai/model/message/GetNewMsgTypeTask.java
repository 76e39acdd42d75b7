/*
 * Fetches a map from Integer keys to Boolean flags from the new-message-type endpoint and returns
 * it wrapped in ApiResult to a weakly held callback. The task takes no arguments. fetchNewMsgType
 * resolves the endpoint URL from a string resource. NewMsgTypeApi then sends a GET with a null
 * query map and parses a 200 response with Gson through NewMsgTypeTypeToken.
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
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class GetNewMsgTypeTask
    extends WeakCallbackTask<Void, ApiResult<HashMap<Integer, Boolean>>> {

    private Resources resources;

    public GetNewMsgTypeTask(Context context, ResultCallback<ApiResult<HashMap<Integer, Boolean>>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<HashMap<Integer, Boolean>> doInBackground(Void... params) {
        return fetchNewMsgType(params);
    }

    /**
     * No empty check is made here, unlike the other tasks, because the Void params are never read.
     */
    protected ApiResult<HashMap<Integer, Boolean>> fetchNewMsgType(Void... params) {
        String uri = ApiUrls.feedUrlFromResources(resources, R.string.get_newmsg_type_url);
        NewMsgTypeApi api = new NewMsgTypeApi();
        return api.fetch(uri);
    }

    public static class NewMsgTypeApi {

        public ApiResult<HashMap<Integer, Boolean>> fetch(String uri) {
            ApiResult<HashMap<Integer, Boolean>> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, null, true);
                // A non-200 status, an empty body, bad JSON or any exception from the request
                // returns null.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type type = new NewMsgTypeTypeToken(this).getType();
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
