/*
 * Fetches one page of a rank list from a server endpoint. loadRankList resolves the URL from a
 * string resource and hands the first RankListParams to RankListRequest. RankListRequest sends
 * paging, direction and rank selectors through HttpUtil.get, then parses the body into
 * ApiResult<RankListResult> using RankListTypeToken. RankListResult's field names must match the
 * response keys for Gson to fill them.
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
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RankListTask extends WeakCallbackTask<RankListTask.RankListParams, ApiResult<RankListTask.RankListResult>> {

    /**
     * Adds rank selection and an int reverse flag to the start and limit paging values inherited
     * from PageParams.
     */
    public static class RankListParams extends PageParams {
        public String rankName;
        public String rankType;
        public int reverse;
    }

    public static class RankListResult implements Gsonable {
        public int firstrank;
        public RankItemData[] rankitems;
        public User[] models;
    }

    public static class RankListRequest {
        /**
         * All five values are sent as given, with no checks on start, limit or reverse. The method
         * returns null on a non-200 status, an empty body, malformed JSON or any exception.
         */
        public ApiResult<RankListResult> requestRankList(String apiUrl, RankListParams params) {
            Map<String, Object> httpPostParams = new HashMap<String, Object>();
            httpPostParams.put("start", params.start);
            httpPostParams.put("limit", params.limit);
            httpPostParams.put("reverse", params.reverse);
            httpPostParams.put("rankname", params.rankName);
            httpPostParams.put("ranktype", params.rankType);

            ApiResult<RankListResult> result = null;
            try {
                Pair<Integer, String> statusAndResult =
                        HttpUtil.get(apiUrl, httpPostParams, true);
                if (statusAndResult.first == 200) {
                    String response = statusAndResult.second;
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The token supplies the parameterized type ApiResult<RankListResult>,
                        // which Gson cannot recover from a class literal because of erasure.
                        Type ranksResultType = new RankListTypeToken(this).getType();
                        try {
                            result = gson.fromJson(response, ranksResultType);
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

    public RankListTask(Context context, ResultCallback<ApiResult<RankListResult>> resultCallback) {
        super(resultCallback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<RankListResult> doInBackground(RankListParams... params) {
        return loadRankList(params);
    }

    protected ApiResult<RankListResult> loadRankList(RankListParams... params) {
        if (ArrayUtils.isEmptyArray(params))
            throw new IllegalArgumentException("The params can not be empty");

        // Only the first element is read; an empty array throws.
        RankListParams p = params[0];
        String apiUrl = ApiUrls.feedUrlFromResources(resources, R.string.get_model_ranklist_url);
        return new RankListRequest().requestRankList(apiUrl, p);
    }

}
