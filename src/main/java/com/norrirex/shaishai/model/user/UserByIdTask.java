/*
 * Looks up one user by numeric id. fetchUserById, called from doInBackground, requires a param,
 * unboxes the first Integer to a uid and resolves the URL with ApiUrls.imageUrlFromResources. A
 * new UserByIdFetcher then posts uid with HttpUtil.post. Gson decodes a 200 response with a body
 * as ApiResult<User> using UserByIdTypeToken, and every other outcome returns null.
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
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserByIdTask extends WeakCallbackTask<Integer, ApiResult<User>> {
    private Resources resources;

    public UserByIdTask(Context context, ResultCallback<ApiResult<User>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<User> doInBackground(Integer... params) {
        return fetchUserById(params);
    }

    protected ApiResult<User> fetchUserById(Integer... params) {
        // An empty params array throws IllegalArgumentException; this check does not cover a null
        // first element.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        int uid = params[0];

        // get request url from resource.
        String url = ApiUrls.imageUrlFromResources(this.resources, R.string.get_user_by_id_url);

        // make a http request to fetch data.
        UserByIdFetcher fetcher = new UserByIdFetcher();
        return fetcher.fetch(url, uid);
    }

    public static class UserByIdFetcher {
        public ApiResult<User> fetch(String url, int uid) {
            ApiResult<User> user = null;
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("uid", uid);
            try {
                // The uid is sent by POST with false as the third HttpUtil argument, while
                // UserProfileFetcher sends its uid by GET with true.
                Pair<Integer, String> result = HttpUtil.post(url, args, false);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type dataType = new UserByIdTypeToken(this).getType();
                        try {
                            // JsonSyntaxException is caught locally, so a bad body leaves user
                            // null.
                            user = gson.fromJson(content, dataType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }
    }
}
