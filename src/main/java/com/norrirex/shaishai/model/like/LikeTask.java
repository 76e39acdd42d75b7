/*
 * Asks the server to increase a photo's like count and returns the updated count.
 * increaseLikeCount validates the Integer params and resolves the URL, and LikeRequest sends
 * photoid as a GET parameter. Gson parses a 200 body into ApiResult<LikeResult>.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LikeTask extends WeakCallbackTask<Integer, ApiResult<LikeTask.LikeResult>> {

    private Resources resources;

    public LikeTask(Context context,
            ResultCallback<ApiResult<LikeResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<LikeResult> increaseLikeCount(Integer... params) {
        // Only params[0] is used. It is unboxed to int for fetch, so a null first element throws
        // NullPointerException here, outside the request's catch.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.increase_like_count_url);
        return new LikeRequest().fetch(url, params[0]);
    }

    public static class LikeRequest {
        public ApiResult<LikeResult> fetch(String url, int photoid) {
            Map<String, Object> params = new HashMap<String, Object>();
            // For example, photo 42 produces the single parameter photoid=42.
            params.put("photoid", photoid);

            ApiResult<LikeResult> result = null;

            try {
                Pair<Integer, String> response = HttpUtil.get(url, params, true);
                // Only a 200 reply with a non-empty body is parsed; anything else returns null.
                if (response.first == 200) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type dataType = new LikeTypeToken(this).getType();
                        try {
                            result = gson.fromJson(data, dataType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the result stays null.
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Gson fills photoid and count by matching JSON keys to these field names.
     */
    public static class LikeResult implements Gsonable {
        public int photoid;
        public int count;
    }

    @Override
    protected ApiResult<LikeResult> doInBackground(Integer... params) {
        return increaseLikeCount(params);
    }
}
