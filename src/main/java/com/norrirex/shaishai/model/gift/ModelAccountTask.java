/*
 * Fetches the account summary from the server, optionally with gift and profile data, and parses
 * it into an ApiResult of ModelAccountResult. request rejects an empty params array, resolves the
 * endpoint and hands the first params object to ModelAccountRequest.post. The two booleans become
 * 1 or 0 flags, and any failure returns null rather than throwing.
 */
package com.norrirex.shaishai.model.gift;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModelAccountTask extends WeakCallbackTask<ModelAccountTask.ModelAccountParams, ApiResult<ModelAccountTask.ModelAccountResult>> {

    private Resources resources;

    public ModelAccountTask(Context context, ResultCallback<ApiResult<ModelAccountResult>> callback) {
        super(callback);
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<ModelAccountResult> doInBackground(ModelAccountParams... params) {
        return request(params);
    }

    protected ApiResult<ModelAccountResult> request(ModelAccountParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.get_model_account_url);
        ModelAccountParams p = params[0];
        ModelAccountRequest man = new ModelAccountRequest();
        return man.post(url, p);
    }

    public static class ModelAccountParams {
        /**
         * Both flags default to false, so a fresh params object sends 0 for both.
         */
        public boolean withGift = false;
        public boolean withProfile = false;
    }

    public static class ModelAccountResult implements Gsonable {
        public int balance;
        public int daily;
        public int sharing;
        /**
         * Gson leaves profile and gifts null when the reply has no such keys, so readers should
         * check them.
         */
        public UserProfile profile;
        /**
         * Parsed with ListModelBankTask's result type, so a change there changes the JSON shape
         * this field accepts.
         */
        public ListModelBankTask.ModelBankListResult gifts;
    }

    public static class ModelAccountRequest {
        public ApiResult<ModelAccountResult> post(String url, ModelAccountParams params) {
            ApiResult<ModelAccountResult> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                // For example, withGift true and withProfile false send withgift as 1 and
                // withprofile as 0.
                requestParams.put("withgift", params.withGift ? 1 : 0);
                requestParams.put("withprofile", params.withProfile ? 1 : 0);

                Pair<Integer, String> httpResult = HttpUtil.get(url, requestParams, true);
                // A non-200 status or an empty body skips parsing and returns null, and malformed
                // JSON is printed and also returns null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        // The token keeps ModelAccountResult as a type argument, so the nested
                        // gifts and profile objects are built as their declared types.
                        Type type = new ModelAccountResultType(this).getType();
                        try {
                            result = gson.fromJson(dataString, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
