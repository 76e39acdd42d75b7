/*
 * Fetches the nearby rank list for a position from a server endpoint. loadNearbyRank resolves the
 * URL from a string resource and passes the first NearbyRankParams to NearbyRankRequest.
 * NearbyRankRequest sends longitude, latitude and rankname through HttpUtil.get and parses the
 * body into ApiResult<UserRank[]> with NearbyRankTypeToken. The payload is the same UserRank array
 * type that SaveRankTask stores and LoadNearbyRankTask returns from the local cache.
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
import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NearbyRankTask extends WeakCallbackTask<NearbyRankTask.NearbyRankParams, ApiResult<UserRank[]>> {

    public static class NearbyRankParams {
        public double longitude;
        public double latitude;
        public String rankName;
    }

    public static class NearbyRankRequest {
        /**
         * Coordinates go into the map as doubles, not strings. Returns null on a non-200 status,
         * an empty body, malformed JSON or any thrown exception.
         */
        public ApiResult<UserRank[]> requestNearbyRank(String apiUrl, NearbyRankParams params) {
            Map<String, Object> httpPostParams = new HashMap<String, Object>();
            httpPostParams.put("longitude", params.longitude);
            httpPostParams.put("latitude", params.latitude);
            httpPostParams.put("rankname", params.rankName);

            ApiResult<UserRank[]> result = null;
            try {
                Pair<Integer, String> statusAndResult =
                        HttpUtil.get(apiUrl, httpPostParams, true);
                if (statusAndResult.first == 200) {
                    String response = statusAndResult.second;
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // Gson needs the parameterized type ApiResult<UserRank[]> from the token,
                        // since a class literal would drop the type argument.
                        Type ranksResultType = new NearbyRankTypeToken(this).getType();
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

    public NearbyRankTask(Context context,
                          ResultCallback<ApiResult<UserRank[]>> resultCallback) {
        super(resultCallback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<UserRank[]> doInBackground(NearbyRankParams... params) {
        return loadNearbyRank(params);
    }

    protected ApiResult<UserRank[]> loadNearbyRank(NearbyRankParams... params) {
        if (ArrayUtils.isEmptyArray(params))
            throw new IllegalArgumentException("The params can not be empty");

        // Only the first params element is used; an empty array throws IllegalArgumentException.
        NearbyRankParams p = params[0];
        String apiUrl = ApiUrls.feedUrlFromResources(resources, R.string.get_model_nearby_ranklist_url);
        return new NearbyRankRequest().requestNearbyRank(apiUrl, p);
    }

}
