/*
 * Fetches a TopRankList from a server endpoint with no request parameters. loadModelRankInfo
 * resolves the URL from a string resource, and ModelRankInfoRequest performs the GET and Gson
 * parsing through ModelRankInfoTypeToken. The task takes no input, so doInBackground's Void
 * arguments are never read.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TopRankList;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;

public class ModelRankInfoTask extends WeakCallbackTask<Void, ApiResult<TopRankList>> {

    public static class ModelRankInfoRequest {
        /**
         * Passes null as the parameter map, so only the resolved URL is requested. Returns null on
         * a non-200 status, an empty body, malformed JSON or any other exception, never an error
         * ApiResult.
         */
        public ApiResult<TopRankList> requestModelRankInfo(String apiUrl) {
            ApiResult<TopRankList> result = null;
            try {
                Pair<Integer, String> statusAndResult = HttpUtil.get(apiUrl, null, true);
                if (statusAndResult.first == 200) {
                    String response = statusAndResult.second;
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The token preserves the generic argument TopRankList, which Gson would
                        // lose to erasure with a plain class literal.
                        Type topRankListType = new ModelRankInfoTypeToken(this).getType();
                        try {
                            result = gson.fromJson(response, topRankListType);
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

    public ModelRankInfoTask(Context context,
                             ResultCallback<ApiResult<TopRankList>> resultCallback) {
        super(resultCallback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<TopRankList> doInBackground(Void... params) {
        return loadModelRankInfo(params);
    }

    /**
     * params is accepted only to match doInBackground and is not read.
     */
    protected ApiResult<TopRankList> loadModelRankInfo(Void... params) {
        String apiUrl = ApiUrls.feedUrlFromResources(resources, R.string.get_modelrank_info_url);
        return new ModelRankInfoRequest().requestModelRankInfo(apiUrl);
    }

}
