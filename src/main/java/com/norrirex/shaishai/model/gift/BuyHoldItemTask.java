/*
 * Sends a request to buy a number of one item and parses the JSON reply into an ApiResult of
 * BuyHoldItemResult. doInBackground calls request, which rejects an empty params array and
 * resolves the endpoint from a string resource. request then passes the first params object to
 * BuyHoldItemRequest.post. The three int params go out through HttpUtil.post, and a failure of any
 * kind comes back as a null result rather than an exception.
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
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BuyHoldItemTask extends WeakCallbackTask<BuyHoldItemTask.BuyHoldItemParams, ApiResult<BuyHoldItemTask.BuyHoldItemResult>> {

    private Resources resources;

    public BuyHoldItemTask(Context context, ResultCallback<ApiResult<BuyHoldItemResult>> callback) {
        super(callback);
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<BuyHoldItemResult> doInBackground(BuyHoldItemParams... params) {
        return request(params);
    }

    protected ApiResult<BuyHoldItemResult> request(BuyHoldItemParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.buy_hold_item_url);
        BuyHoldItemParams p = params[0];
        BuyHoldItemRequest bhr = new BuyHoldItemRequest();
        return bhr.post(url, p);
    }

    /**
     * Every field defaults to 0, so a field left unset is still sent as 0.
     */
    public static class BuyHoldItemParams {
        public int itemId = 0;
        public int itemCount = 0;
        public int saleType = 0;
    }

    public static class BuyHoldItemResult implements Gsonable {
        /**
         * Field names match the reply's JSON keys, which Gson maps by name.
         */
        public int itemid;
        public int itemcount;
        public int saletype;
        public Wealth wealth;
    }

    public static class BuyHoldItemRequest {
        public ApiResult<BuyHoldItemResult> post(String url, BuyHoldItemParams params) {
            ApiResult<BuyHoldItemResult> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                requestParams.put("itemid", params.itemId);
                requestParams.put("itemcount", params.itemCount);
                requestParams.put("saletype", params.saleType);

                // This request goes through HttpUtil.post, as does WithdrawStarcoinRequest; the
                // other requests in this package use HttpUtil.get.
                Pair<Integer, String> httpResult = HttpUtil.post(url, requestParams, true);
                // A non-200 status or an empty body falls through to return null, and a
                // JsonSyntaxException is printed and also yields null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        // The type token keeps the BuyHoldItemResult type argument that a plain
                        // class literal would erase.
                        Type type = new BuyHoldItemResultType(this).getType();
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
