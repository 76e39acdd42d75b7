/*
 * Loads a user profile with counters in the background. doInBackground requires a non-empty
 * UserProfileParams array and uses only the first element. loadUserProfile resolves the URL from a
 * string resource via feedUrlFromResources and passes it to UserProfileRequest.send. send turns
 * the params into uid, uname and target request values, issues an HTTP GET and parses a 200 reply
 * with a non-empty body into ApiResult<UserProfile>. Network errors, other status codes, empty
 * bodies and bad JSON all produce null.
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
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetUserProfileTask extends WeakCallbackTask<GetUserProfileTask.UserProfileParams,
        ApiResult<UserProfile>> {

    private Resources resources;

    public GetUserProfileTask(Context context,
            ResultCallback<ApiResult<UserProfile>> handler) {
        super(handler);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<UserProfile> doInBackground(UserProfileParams... params) {
        // An empty params array throws here instead of returning null as the failures inside send
        // do; elements after the first are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        return loadUserProfile(params[0]);
    }

    protected ApiResult<UserProfile> loadUserProfile(UserProfileParams params) {
        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.get_user_with_counter_url);
        return new UserProfileRequest().send(url, params);
    }

    public static class UserProfileParams {
        /**
         * These defaults are sent when a caller sets nothing: uid 0, uname empty and the value of
         * UNDEFINED as target.
         */
        public int userId = 0;
        public String userName = "";
        public CenterType target = CenterType.UNDEFINED;
    }

    public static class UserProfileRequest {
        public ApiResult<UserProfile> send(String url, UserProfileParams params) {
            ApiResult<UserProfile> result = null;
            Map<String, Object> extraParams = new HashMap<String, Object>();
            extraParams.put("uid", params.userId);
            // A null userName is sent as an empty string, so the map never holds null for uname.
            extraParams.put("uname", params.userName != null ?
                            params.userName : "");
            // A null target throws NullPointerException here, before the try block, so it reaches
            // the caller instead of yielding null.
            extraParams.put("target", params.target.getValue());
            try {
                Pair<Integer, String> response = HttpUtil.get(url, extraParams, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new GetUserProfileTypeToken(this).getType();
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
