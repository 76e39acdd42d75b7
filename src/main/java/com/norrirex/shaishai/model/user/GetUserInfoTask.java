/*
 * Fetches user info in the background. doInBackground calls loadUserInfo, which resolves the URL
 * from a string resource with imageUrlFromResources and hands it to UserInfoRequest.send. send
 * performs an HTTP GET through HttpUtil with no extra parameters. On a 200 reply with a non-empty
 * body, Gson parses it into ApiResult<User>. Every failure path yields null rather than an
 * exception.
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
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class GetUserInfoTask extends WeakCallbackTask<Void,
        ApiResult<User>> {

    private Resources resources;

    protected GetUserInfoTask(Context context) {
        // No result callback is given to the base task, and the constructor is protected, so only
        // subclasses or this package can create it.
        super(null);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<User> doInBackground(Void... params) {
        return loadUserInfo(params);
    }

    protected ApiResult<User> loadUserInfo(Void... params) {
        String url = ApiUrls.imageUrlFromResources(resources,
                R.string.get_user_info_url);
        return new UserInfoRequest().send(url);
    }

    public static class UserInfoRequest {
        public ApiResult<User> send(String url) {
            // Stays null unless every step succeeds, so callers must treat null as failure.
            ApiResult<User> result = null;
            try {
                Pair<Integer, String> response =
                        HttpUtil.get(url, null, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new UserInfoTypeToken(this).getType();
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
