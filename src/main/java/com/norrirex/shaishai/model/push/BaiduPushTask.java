/*
 * Sends push identifiers to a message server URL read from string resources and turns the reply
 * into an ApiResult<Boolean>. doInBackground passes its varargs to bindBaiduPush, which rejects an
 * empty array. It resolves the URL via ApiUrls.msgUrlFromResources and hands the first params
 * object to a new BaiduPushSender. The sender sends the app id, push user id and channel id
 * through HttpUtil.get and decodes the body with Gson through BaiduPushTypeToken. A request,
 * status or parse failure results in null.
 */
package com.norrirex.shaishai.model.push;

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

import java.util.HashMap;
import java.util.Map;

public class BaiduPushTask extends WeakCallbackTask<BaiduPushTask.BaiduPushParams, ApiResult<Boolean>> {
    private Resources resources;

    /**
     * Protected, so only subclasses and classes in this package can create it. It passes null to
     * the superclass, so no ResultCallback is supplied.
     */
    protected BaiduPushTask(Context context) {
        super(null);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<Boolean> doInBackground(BaiduPushParams... params) {
        return bindBaiduPush(params);
    }

    protected ApiResult<Boolean> bindBaiduPush(BaiduPushParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.msgUrlFromResources(resources, R.string.sync_baidu_push_url);
        BaiduPushParams pushParams = params[0];
        return new BaiduPushSender().post(url, pushParams);
    }

    public static class BaiduPushParams {
        public String appId;
        public String pushUserId;
        public String channelId;
    }

    public static class BaiduPushSender {
        public ApiResult<Boolean> post(String url, BaiduPushParams params) {
            ApiResult<Boolean> result = null;
            Map<String, Object> reqParams = new HashMap<>();
            // The fields go under the keys appid, pushuid and channelid, and null values are still
            // put in the map.
            reqParams.put("appid", params.appId);
            reqParams.put("pushuid", params.pushUserId);
            reqParams.put("channelid", params.channelId);

            try {
                Pair<Integer, String> reqResult = HttpUtil.get(url, reqParams, true);
                // Any status but 200, or an empty body, returns null before parsing.
                if (reqResult.first != 200 || TextUtils.isEmpty(reqResult.second)) {
                    return result;
                }

                Gson gson = new Gson();
                try {
                    result = gson.fromJson(reqResult.second, new BaiduPushTypeToken(this).getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
