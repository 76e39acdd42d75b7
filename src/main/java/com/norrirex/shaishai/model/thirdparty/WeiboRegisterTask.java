/*
 * Registers through Weibo. register resolves the shared third-party register URL and hands
 * params[0] to WeiboRegisterRequest.execute, which POSTs c="WEIBO", u, t, name and gender via
 * HttpUtil.post. A 200 reply with a non-empty body is decoded into ApiResult<ThirdPartyUser> with
 * the WeiboRegisterType token. Every network, status or parse failure returns null instead.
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
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class WeiboRegisterTask extends WeakCallbackTask<WeiboRegisterTask.WeiboRegisterParams, ApiResult<ThirdPartyUser>> {
    private Resources resources;

    public WeiboRegisterTask(Context context, ResultCallback<ApiResult<ThirdPartyUser>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<ThirdPartyUser> register(WeiboRegisterParams...params) {
        // An empty array throws before any request; later array elements are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        WeiboRegisterParams param = params[0];
        String url = ApiUrls.imageUrlFromResources(resources, R.string.thirdpart_register_url);
        WeiboRegisterRequest task = new WeiboRegisterRequest();
        return task.execute(url, param);
    }

    public static class WeiboRegisterRequest {
        public ApiResult<ThirdPartyUser> execute(String url, WeiboRegisterParams params) {
            ApiResult<ThirdPartyUser> result = null;
            // Five entries go in despite the initial capacity of 3; HashMap simply grows.
            Map<String, Object> paramMap = new HashMap<String, Object>(3);
            // This value is what separates the request from ThirdPartyRegisterTask, which sends
            // "QQ" with the same fields.
            paramMap.put("c", Platform.WEIBO.toString());
            paramMap.put("u", params.openId);
            paramMap.put("t", params.token);
            paramMap.put("name", params.name);
            // gender is boxed to Integer in the map and sent as-is.
            paramMap.put("gender", params.gender);

            try {
                Pair<Integer, String> response = HttpUtil.post(url, paramMap);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new WeiboRegisterType(this).getType();
                        try {
                            // Gson fills the result from the body; a JsonSyntaxException is logged
                            // and leads to the null return below.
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
    protected ApiResult<ThirdPartyUser> doInBackground(WeiboRegisterParams... params) {
        return register(params);
    }

    public static class WeiboRegisterParams {
        public String openId;
        public String token;
        public String name;
        public int gender;
    }
}
