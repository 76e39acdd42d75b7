/*
 * Fetches VIP data for a user id in the background, parsed as ApiResult<UserProfile>.
 * doInBackground forwards its varargs to loadVip, which picks the user id, resolves the URL from a
 * string resource with feedUrlFromResources and calls VipRequest.send. send issues an HTTP GET
 * with the id as uid and parses a 200 reply with a non-empty body through Gson. Any failure
 * returns null.
 */
package com.norrirex.shaishai.model.user;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetVipTask extends WeakCallbackTask<Integer, ApiResult<UserProfile>> {

    private Resources resources;

    public GetVipTask(Context context, ResultCallback<ApiResult<UserProfile>> handler) {
        super(handler);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<UserProfile> doInBackground(Integer... params) {
        return loadVip(params);
    }

    protected ApiResult<UserProfile> loadVip(Integer... params) {
        // With no argument the uid is 0; with execute(5, 9) only 5 is sent. A null first element
        // throws on unboxing to int.
        int userId = ArrayUtils.isEmptyArray(params) ? 0 : params[0];
        String url = ApiUrls.feedUrlFromResources(resources, R.string.get_vip_with_counter_url);
        return new VipRequest().send(url, userId);
    }

    public static class VipRequest {
        public ApiResult<UserProfile> send(String url, int userId) {
            // Remains null on a non-200 status, an empty body, a JSON syntax error or any
            // exception from the GET.
            ApiResult<UserProfile> result = null;
            try {
                Map<String, Object> extraParams = new HashMap<String, Object>();
                extraParams.put("uid", userId);
                Pair<Integer, String> response = HttpUtil.get(url, extraParams, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new VipTypeToken(this).getType();
                        try {
                            result = gson.fromJson(data, type);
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
}
