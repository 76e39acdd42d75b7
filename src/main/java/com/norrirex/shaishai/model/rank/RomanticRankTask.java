/*
 * Fetches a RomanticRankList from a server endpoint with no parameters. loadRomanticRank resolves
 * the URL from a string resource, and RomanticRankRequest performs the GET and parses the body
 * with Gson through RomanticRankTypeToken. The task takes no input, so its Void arguments are
 * never read.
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
import com.norrirex.shaishai.entity.RomanticRankList;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;

public class RomanticRankTask extends WeakCallbackTask<Void, ApiResult<RomanticRankList>> {

    public static class RomanticRankRequest {
        /**
         * Sends no parameter map. The result is null rather than an error ApiResult when the
         * status is not 200, the body is empty, the JSON does not match, or anything throws.
         */
        public ApiResult<RomanticRankList> requestRomanticRank(String apiUrl) {
            ApiResult<RomanticRankList> result = null;
            try {
                Pair<Integer, String> statusAndResult = HttpUtil.get(apiUrl, null, true);
                if (statusAndResult.first == 200) {
                    String response = statusAndResult.second;
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // Gson needs the full type ApiResult<RomanticRankList> from the token
                        // because the type argument is erased at runtime.
                        Type romanticRankListType = new RomanticRankTypeToken(this).getType();
                        try {
                            result = gson.fromJson(response, romanticRankListType);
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

    public RomanticRankTask(Context context,
                            ResultCallback<ApiResult<RomanticRankList>> resultCallback) {
        super(resultCallback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<RomanticRankList> doInBackground(Void... params) {
        return loadRomanticRank(params);
    }

    protected ApiResult<RomanticRankList> loadRomanticRank(Void... params) {
        String apiUrl = ApiUrls.feedUrlFromResources(resources, R.string.get_romanticrank_info_url);
        return new RomanticRankRequest().requestRomanticRank(apiUrl);
    }

}
