/*
 * Calls the logout endpoint and parses the reply as ApiResult<Boolean>. doInBackground passes
 * through logout, which resolves the endpoint with ApiUrls.imageUrlFromResources and runs
 * LogoutRequest.execute. That method issues a GET with no parameters and decodes a 200 reply with
 * a non-empty body through the LogoutType token. Any failure returns null.
 */
package com.norrirex.shaishai.model.thirdparty;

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

public class LogoutTask extends WeakCallbackTask<Void, ApiResult<Boolean>> {
    private Resources resources;

    public LogoutTask(Context context, ResultCallback<ApiResult<Boolean>> callback) {
        super(callback);
        resources = context.getResources();
    }

    /**
     * The Void params fit the task signature but are never read, so the task can be started with
     * none.
     */
    protected ApiResult<Boolean> logout(Void... params) {
        ApiResult<Boolean> result = null;
        String url = ApiUrls.imageUrlFromResources(resources, R.string.logout_url);
        LogoutRequest request = new LogoutRequest();
        result = request.execute(url);
        return result;
    }

    public static class LogoutRequest {
        public ApiResult<Boolean> execute(String url) {
            ApiResult<Boolean> result = null;

            try {
                // A null parameter map is passed because this call carries no query arguments.
                Pair<Integer, String> response = HttpUtil.get(url, null, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new LogoutType(this).getType();
                        try {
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
    protected ApiResult<Boolean> doInBackground(Void... params) {
        return logout(params);
    }
}
