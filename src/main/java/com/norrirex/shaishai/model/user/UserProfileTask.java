/*
 * Fetches the profile for a user id. fetchUserProfile, reached from doInBackground, reads the
 * first Integer as uid and resolves the URL through ApiUrls.feedUrlFromResources. It passes both
 * to a new UserProfileFetcher, which sends uid with HttpUtil.get. Gson decodes a 200 response with
 * content as ApiResult<UserProfile> via UserProfileTypeToken; other responses and any exception
 * give null.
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
import java.util.HashMap;
import java.util.Map;

public class UserProfileTask extends WeakCallbackTask<Integer, ApiResult<UserProfile>> {
    private Resources resources;

    public UserProfileTask(Context context, ResultCallback<ApiResult<UserProfile>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<UserProfile> doInBackground(Integer... params) {
        return fetchUserProfile(params);
    }

    protected ApiResult<UserProfile> fetchUserProfile(Integer... params) {
        // Unlike UserByIdTask, empty params are allowed: uid stays 0 and a request with uid 0 is
        // still sent.
        int uid = 0;
        if (!ArrayUtils.isEmptyArray(params)) {
            // A null first element throws NullPointerException on unboxing; the fetcher does not
            // catch it.
            uid = params[0];
        }

        // get request url from resource.
        String url = ApiUrls.feedUrlFromResources(this.resources, R.string.get_model_with_counter_url);

        // make a http request to fetch profile.
        UserProfileFetcher fetcher = new UserProfileFetcher();
        return fetcher.fetch(url, uid);
    }

    public static class UserProfileFetcher {
        public ApiResult<UserProfile> fetch(String url, int uid) {
            ApiResult<UserProfile> profile = null;
            Map<String, Object> args = new HashMap<String, Object>();
            // uid is boxed into the map as an Integer, for example 0 when no param was given.
            args.put("uid", uid);
            try {
                Pair<Integer, String> result = HttpUtil.get(url, args, true);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type profileType = new UserProfileTypeToken(this).getType();
                        try {
                            // Gson parses only after the 200 and non-empty checks; a syntax error
                            // is printed and profile stays null.
                            profile = gson.fromJson(content, profileType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return profile;
        }
    }
}
