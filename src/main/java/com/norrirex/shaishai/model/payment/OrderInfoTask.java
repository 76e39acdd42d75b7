/*
 * Asks a server URL read from string resources for signed order details for a payment.
 * doInBackground passes its varargs to fetchOrderInfo, which rejects an empty array. It resolves
 * the URL with ApiUrls.payUrlFromResources and hands the first OrderParams to a new
 * OrderInfoSender. The sender sends the amount and the platform's code through HttpUtil.get, and
 * Gson decodes the body into ApiResult<OrderInfo> through OrderInfoTypeToken. A failed request, a
 * non-200 status, an empty body or bad JSON each return null.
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
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.payment.PayType;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoTask extends WeakCallbackTask<OrderInfoTask.OrderParams, ApiResult<OrderInfoTask.OrderInfo>> {
    private Resources resources;

    public OrderInfoTask(Context context, ResultCallback<ApiResult<OrderInfo>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<OrderInfo> doInBackground(OrderParams... params) {
        return fetchOrderInfo(params);
    }

    /**
     * Only params[0] is used, and an empty array throws IllegalArgumentException to the caller.
     */
    protected ApiResult<OrderInfo> fetchOrderInfo(OrderParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.payUrlFromResources(resources, R.string.get_order_info_url);
        OrderParams orderParams = params[0];
        return new OrderInfoSender().post(url, orderParams);
    }

    public static class OrderParams {
        /**
         * Defaults to UNKNOWN so getCode() still has a value when the caller sets only amount. A
         * null platform throws NullPointerException in post, before the try.
         */
        public PayType platform = PayType.UNKNOWN;
        /**
         * Sent as given, so an unset amount goes out as 0.
         */
        public int amount;
    }

    public static class OrderInfo implements Gsonable {
        public String orderinfo;
        public String sign;
        public String signtype;

        /**
         * Joins the three fields on separate lines. With orderinfo "a", sign "b" and signtype "c"
         * it gives "orderinfo: a\nsign: b\nsigntype: c", and an unset field prints as "null".
         */
        @Override
        public String toString() {
            String s = "orderinfo: " + orderinfo + "\n";
            s += "sign: " + sign + "\n";
            s += "signtype: " + signtype;
            return s;
        }
    }

    public static class OrderInfoSender {
        public ApiResult<OrderInfo> post(String url, OrderParams params) {
            ApiResult<OrderInfo> result = null;
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("amount", params.amount);
            reqParams.put("platform", params.platform.getCode());

            try {
                Pair<Integer, String> reqResult = HttpUtil.get(url, reqParams, true);
                // Any status but 200, or an empty body, returns null without parsing. A null
                // status unboxes into an exception that the outer catch turns into null.
                if (reqResult.first != 200 || TextUtils.isEmpty(reqResult.second)) {
                    return result;
                }

                Gson gson = new Gson();
                try {
                    result = gson.fromJson(reqResult.second, new OrderInfoTypeToken(this).getType());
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
