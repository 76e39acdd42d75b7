/*
 * Requests an SMS code for a mobile number. doInBackground calls fetchSmsCode, which validates the
 * params, takes the first SmsCodeRequest and resolves the URL from a string resource through
 * ApiUrls.ccpsUrlFromResources. A new SmsCodeFetcher sends action and mobile with HttpUtil.get. On
 * a 200 response with a body, it decodes the reply with Gson as ApiResult<SmsCodeResult> via
 * SmsCodeTypeToken. Any request or parse failure yields null.
 */
package com.norrirex.shaishai.model.sms;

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

public class SmsCodeTask extends WeakCallbackTask<SmsCodeTask.SmsCodeRequest, ApiResult<SmsCodeTask.SmsCodeResult>> {
    private Resources resources;

    public SmsCodeTask(Context context, ResultCallback<ApiResult<SmsCodeResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<SmsCodeResult> doInBackground(SmsCodeRequest... params) {
        return fetchSmsCode(params);
    }

    protected ApiResult<SmsCodeResult> fetchSmsCode(SmsCodeRequest... params) {
        // An empty params array throws IllegalArgumentException; only params[0] is sent.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        SmsCodeRequest param = params[0];

        // get request url from resource.
        String url = ApiUrls.ccpsUrlFromResources(this.resources, R.string.get_smscode_url);

        // make a http request to fetch sms code.
        SmsCodeFetcher fetcher = new SmsCodeFetcher();
        return fetcher.fetch(url, param);
    }

    /**
     * Plain holder for the two values sent with the request; both fields go into the argument map
     * as they are, nulls included.
     */
    public static class SmsCodeRequest {
        public String mobile;
        public String action;
    }

    /**
     * Gson fills interval from a JSON field of the same name; it stays 0 when that field is
     * absent.
     */
    public static class SmsCodeResult implements Gsonable {
        public int interval;
    }

    public static class SmsCodeFetcher {
        public ApiResult<SmsCodeResult> fetch(String url, SmsCodeRequest params) {
            ApiResult<SmsCodeResult> smsCodeResult = null;
            Map<String, Object> args = new HashMap<String, Object>(2);
            args.put("action", params.action);
            args.put("mobile", params.mobile);
            try {
                // Unlike the photo list fetchers, this call passes true as HttpUtil.get's third
                // argument.
                Pair<Integer, String> result = HttpUtil.get(url, args, true);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type dataType = new SmsCodeTypeToken(this).getType();
                        try {
                            smsCodeResult = gson.fromJson(content, dataType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return smsCodeResult;
        }
    }
}
