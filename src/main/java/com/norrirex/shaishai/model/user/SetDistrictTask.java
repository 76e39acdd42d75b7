/*
 * Submits a user's province and city in the background and returns the parsed reply.
 * doInBackground insists on a non-empty DistrictParams array and uses the first element.
 * submitDistrict resolves the URL from a string resource with imageUrlFromResources and calls
 * DistrictRequest.send. send passes both values as GET parameters. On a 200 reply with a non-empty
 * body, Gson parses it into ApiResult<DistrictResult>, and any failure returns null.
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
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SetDistrictTask extends WeakCallbackTask<SetDistrictTask.DistrictParams,
        ApiResult<SetDistrictTask.DistrictResult>> {

    private Resources resources;

    public SetDistrictTask(Context context,
            ResultCallback<ApiResult<DistrictResult>> handler) {
        super(handler);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<DistrictResult> doInBackground(DistrictParams... params) {
        // An empty params array throws, while network and parse failures inside send only yield
        // null.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        return submitDistrict(params[0]);
    }

    protected ApiResult<DistrictResult> submitDistrict(DistrictParams params) {
        String url = ApiUrls.imageUrlFromResources(resources,
                R.string.set_user_district_url);
        return new DistrictRequest().send(url, params);
    }

    public static class DistrictParams {
        /**
         * Both are ints defaulting to 0, so unset fields are sent as 0 rather than omitted.
         */
        public int province;
        public int city;
    }

    public static class DistrictResult implements Gsonable {
        /**
         * Populated by Gson from the parsed reply; fields absent from the JSON stay 0.
         */
        public int province;
        public int city;
    }

    public static class DistrictRequest {
        public ApiResult<DistrictResult> send(String url, DistrictParams params) {
            // Stays null on a non-200 status, an empty body, a JSON syntax error or any exception
            // from the GET.
            ApiResult<DistrictResult> result = null;
            Map<String, Object> extraParams = new HashMap<String, Object>();
            // Both values are boxed to Integer in the map; a null params throws here, before the
            // try, and reaches the caller.
            extraParams.put("province", params.province);
            extraParams.put("city", params.city);
            try {
                Pair<Integer, String> response = HttpUtil.get(url, extraParams, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new DistrictTypeToken(this).getType();
                        try {
                            result = gson.fromJson(data, type);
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
}
