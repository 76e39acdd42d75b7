/*
 * Loads the recommended home data. fetchRecommended, reached through doInBackground, builds the
 * recommend URL from a string resource through ApiUrls and asks a new RecommendFetcher for it. The
 * fetcher sends a single os argument with HttpUtil.get. For a 200 response with content, it parses
 * the body with Gson into ApiResult<HomeData> using RecommendTypeToken's type; any failure returns
 * null.
 */
package com.norrirex.shaishai.model.photo;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RecommendTask extends WeakCallbackTask<String, ApiResult<HomeData>> {
    private Resources resources;

    public RecommendTask(Context context, ResultCallback<ApiResult<HomeData>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<HomeData> doInBackground(String... params) {
        return fetchRecommended(params);
    }

    /**
     * The String params are never read, so the task can be executed with none; no emptiness check
     * is made.
     */
    protected ApiResult<HomeData> fetchRecommended(String... params) {
        // get request url from resource.
        String url = ApiUrls.feedUrlFromResources(this.resources, R.string.get_recommand_url);

        // make a http request to fetch data.
        RecommendFetcher fetcher = new RecommendFetcher();
        return fetcher.fetch(url);
    }

    public static class RecommendFetcher {
        public ApiResult<HomeData> fetch(String url) {
            ApiResult<HomeData> data = null;
            try {
                Map<String, Object> args = new HashMap<String, Object>();
                // os is the only request argument and is fixed to android; no paging values are
                // sent, unlike the photo list fetchers.
                args.put("os", "android");
                Pair<Integer, String> result = HttpUtil.get(url, args, false);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type dataType = new RecommendTypeToken(this).getType();
                        try {
                            // Malformed JSON is caught here and leaves data null; other exceptions
                            // fall to the outer catch with the same result.
                            data = gson.fromJson(content, dataType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }
}
