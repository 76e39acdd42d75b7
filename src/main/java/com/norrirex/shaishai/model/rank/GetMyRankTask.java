/*
 * Fetches a rank summary for one rank name and type from a server endpoint. loadMyRank resolves
 * the URL from a string resource and hands the first MyRankParams to MyRankRequest. MyRankRequest
 * sends rankname and ranktype through HttpUtil.get and parses the body with Gson into
 * ApiResult<MyRankResult> via MyRankTypeToken. The parsed result, or null, is what doInBackground
 * returns to the base task, which holds the callback.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GetMyRankTask extends WeakCallbackTask<GetMyRankTask.MyRankParams, ApiResult<GetMyRankTask.MyRankResult>> {

    public static class MyRankParams {
        public String rankName;
        public String rankType;
    }

    public static class MyRankResult implements Gsonable {
        public int userrank;
        public int firstrank;
        public RankItemData[] rankitems;
        public User[] models;
    }

    public static class MyRankRequest {
        /**
         * Returns null instead of an ApiResult when the status is anything but 200, the body is
         * empty, the JSON does not match, or any exception is thrown, so callers must check for
         * null before reading it.
         */
        public ApiResult<MyRankResult> requestMyRank(String apiUrl, MyRankParams params) {
            Map<String, Object> httpPostParams = new HashMap<String, Object>();
            httpPostParams.put("rankname", params.rankName);
            httpPostParams.put("ranktype", params.rankType);

            ApiResult<MyRankResult> result = null;
            try {
                Pair<Integer, String> statusAndResult =
                        HttpUtil.get(apiUrl, httpPostParams, true);
                if (statusAndResult.first == 200) {
                    String response = statusAndResult.second;
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The type token carries the full generic type ApiResult<MyRankResult>,
                        // which Gson needs because a plain class literal would lose the type
                        // argument to erasure.
                        Type myRankResultType = new MyRankTypeToken(this).getType();
                        try {
                            result = gson.fromJson(response, myRankResultType);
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

    private Resources resources;

    public GetMyRankTask(Context context, ResultCallback<ApiResult<MyRankResult>> resultCallback) {
        super(resultCallback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<MyRankResult> doInBackground(MyRankParams... params) {
        return loadMyRank(params);
    }

    /**
     * Only params[0] is read and any further elements are ignored; an empty array is a caller
     * error and throws instead of returning null.
     */
    protected ApiResult<MyRankResult> loadMyRank(MyRankParams... params) {
        if (ArrayUtils.isEmptyArray(params))
            throw new IllegalArgumentException("The params can not be empty");

        MyRankParams p = params[0];
        String apiUrl = ApiUrls.feedUrlFromResources(resources, R.string.get_model_my_rank_url);
        return new MyRankRequest().requestMyRank(apiUrl, p);
    }

}
