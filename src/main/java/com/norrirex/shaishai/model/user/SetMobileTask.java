/*
 * Posts a mobile number, an action and an sval value to the set-user-mobile endpoint and decodes
 * the reply. doInBackground hands its params to setUserMobile, which requires at least one
 * SetMobileRequest and resolves the URL from a string resource with ApiUrls.imageUrlFromResources.
 * A new SetMobileFetcher then posts the three values. Gson parses a 200 response with a body into
 * ApiResult<SetMobileResult> using SetMobileTypeToken's generic type; any other response, or any
 * exception, gives null.
 */
package com.norrirex.shaishai.model.user;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.WealthSummary;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SetMobileTask extends WeakCallbackTask<SetMobileTask.SetMobileRequest, ApiResult<SetMobileTask.SetMobileResult>> {
    private Resources resources;

    public SetMobileTask(Context context, ResultCallback<ApiResult<SetMobileResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<SetMobileResult> doInBackground(SetMobileRequest... params) {
        return setUserMobile(params);
    }

    protected ApiResult<SetMobileResult> setUserMobile(SetMobileRequest... params) {
        // IllegalArgumentException for an empty params array is thrown before the URL lookup;
        // elements after params[0] are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        SetMobileRequest param = params[0];

        // get request url from resource.
        String url = ApiUrls.imageUrlFromResources(this.resources, R.string.set_user_mobile_url);

        // make a http request to set mobile.
        SetMobileFetcher fetcher = new SetMobileFetcher();
        return fetcher.fetch(url, param);
    }

    /**
     * All three fields are copied into the request map unchanged; a null field becomes a null map
     * value, and how it is sent is left to HttpUtil.
     */
    public static class SetMobileRequest {
        public String action;
        public String mobile;
        public String sval;
    }

    /**
     * Gson populates these fields by matching JSON keys of the same names; giftbag and items stay
     * null and mobileno stays 0 when their keys are missing.
     */
    public static class SetMobileResult implements Gsonable {
        public long mobileno;
        public WealthSummary giftbag;
        public MatrixItem[] items;
    }

    public static class SetMobileFetcher {
        public ApiResult<SetMobileResult> fetch(String url, SetMobileRequest params) {
            ApiResult<SetMobileResult> setMobileResult = null;
            Map<String, Object> args = new HashMap<String, Object>(3);
            args.put("action", params.action);
            args.put("mobile", params.mobile);
            args.put("sval", params.sval);
            try {
                // This is a POST, not a GET as in the list fetchers, and it passes true as the
                // third HttpUtil argument.
                Pair<Integer, String> result = HttpUtil.post(url, args, true);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type dataType = new SetMobileTypeToken(this).getType();
                        try {
                            setMobileResult = gson.fromJson(content, dataType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return setMobileResult;
        }
    }
}
