/*
 * Fetches a page of users near a position and parses the JSON reply into
 * ApiResult<NearUserResult>. doInBackground calls fetchNearUsers, which resolves the endpoint from
 * a string resource and passes the first params object to NearUserRequest.request. That method
 * sends start, limit, type, longitude and latitude as a GET through HttpUtil. It decodes a 200
 * response with a non-empty body using the NearUserType token. Network errors, other statuses,
 * empty bodies and malformed JSON all yield null.
 */
package com.norrirex.shaishai.model.location;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserDistance;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class NearUserTask extends WeakCallbackTask<NearUserTask.NearUserParams, ApiResult<NearUserTask.NearUserResult>> {
    private Resources resources;

    public NearUserTask(Context context, ResultCallback<ApiResult<NearUserResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<NearUserResult> fetchNearUsers(NearUserParams...params) {
        ApiResult<NearUserResult> result = null;
        // Only params[0] is used; an empty array throws instead of producing a null result.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        NearUserParams param = params[0];
        String url = ApiUrls.feedUrlFromResources(resources, R.string.list_near_user_url);
        NearUserRequest request = new NearUserRequest();
        result = request.request(url, param);
        return result;
    }

    public static class NearUserRequest {
        public ApiResult<NearUserResult> request(String url, NearUserParams params) {
            ApiResult<NearUserResult> result = null;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // start and limit come from the inherited PageParams fields.
            paramMap.put("start", params.start);
            paramMap.put("limit", params.limit);
            paramMap.put("type", params.type);
            paramMap.put("longitude", params.longitude);
            paramMap.put("latitude", params.latitude);

            try {
                Pair<Integer, String> response = HttpUtil.get(url, paramMap, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new NearUserType(this).getType();
                        try {
                            // A JsonSyntaxException is logged and falls through to return null;
                            // other runtime failures while parsing reach the outer catch.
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
    protected ApiResult<NearUserResult> doInBackground(NearUserParams... params) {
        return fetchNearUsers(params);
    }

    /**
     * Paging fields start and limit are inherited; type, longitude and latitude are added for this
     * query.
     */
    public static class NearUserParams extends PageParams {
        public int type;
        public double longitude;
        public double latitude;
    }

    public static class NearUserResult implements Gsonable {
        /**
         * Both arrays are filled straight from the JSON and stay null when the reply omits them.
         */
        public UserDistance[] nears;
        public User[] users;
    }
}
