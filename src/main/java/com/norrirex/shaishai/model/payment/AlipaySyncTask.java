/*
 * Forwards a data string to a payment sync URL read from string resources and turns the reply into
 * an ApiResult holding wealth, an order id and a haspain flag. doInBackground hands its varargs to
 * syncAlipay, which rejects an empty array. It resolves the URL via ApiUrls.payUrlFromResources
 * and passes the first params object to a new AlipaySyncSender. The sender calls HttpUtil.post
 * rather than get, and Gson decodes the body through AlipaySyncTypeToken. A failed request, a
 * non-200 status, an empty body or malformed JSON each produce null.
 */
package com.norrirex.shaishai.model.payment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

public class AlipaySyncTask extends WeakCallbackTask<AlipaySyncTask.AlipaySyncParams, ApiResult<AlipaySyncTask.AlipaySyncResult>> {
    private Resources resources;

    public AlipaySyncTask(Context context, ResultCallback<ApiResult<AlipaySyncResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<AlipaySyncResult> doInBackground(AlipaySyncParams... params) {
        return syncAlipay(params);
    }

    /**
     * Only params[0] is sent, and an empty array throws IllegalArgumentException, which is not
     * caught here.
     */
    protected ApiResult<AlipaySyncResult> syncAlipay(AlipaySyncParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.payUrlFromResources(resources, R.string.alipay_sync_notify_url);
        AlipaySyncParams syncParams = params[0];
        return new AlipaySyncSender().post(url, syncParams);
    }

    public static class AlipaySyncParams {
        public String data;
    }

    /**
     * A plain new Gson() maps JSON keys to fields by name, so "orderid" in the reply fills orderid
     * and "haspain" fills haspain.
     */
    public static class AlipaySyncResult implements Gsonable {
        public Wealth wealth;
        public int orderid;
        public boolean haspain;
    }

    public static class AlipaySyncSender {
        public ApiResult<AlipaySyncResult> post(String url, AlipaySyncParams params) {
            ApiResult<AlipaySyncResult> result = null;
            Map<String, Object> reqParams = new HashMap<>();
            // A null data value is still put under "data", while a null params throws
            // NullPointerException here, before the try.
            reqParams.put("data", params.data);

            try {
                Pair<Integer, String> reqResult = HttpUtil.post(url, reqParams, true);
                // Returns null without parsing for any status but 200 or an empty body.
                if (reqResult.first != 200 || TextUtils.isEmpty(reqResult.second)) {
                    return result;
                }

                Gson gson = new Gson();
                try {
                    result = gson.fromJson(reqResult.second, new AlipaySyncTypeToken(this).getType());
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
