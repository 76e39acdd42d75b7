/*
 * Fetches a page of the latest photos within one topic. loadLatestTopicPhotos validates the params
 * and resolves the latest-topic URL, and LatestTopicPhotosRequest sends tid, start and limit as
 * GET parameters. It then parses a 200 body with Gson into ApiResult<PhotoApi.ListData>. The
 * empty-params check throws, but every later failure returns null.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.IndexedPageParams;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LatestTopicPhotosTask extends WeakCallbackTask<IndexedPageParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public LatestTopicPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadLatestTopicPhotos(
            IndexedPageParams... params) {
        // Only the first IndexedPageParams is used, and an empty array throws
        // IllegalArgumentException.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_latest_topicphoto_url);
        return new LatestTopicPhotosRequest().fetch(url, params[0]);
    }

    /**
     * Holds no state, and the task builds a new instance for each load.
     */
    public static class LatestTopicPhotosRequest {
        public ApiResult<PhotoApi.ListData> fetch(String url,
                IndexedPageParams pageParams) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The index field goes out under the key tid. For example, index 2, start 0 and limit
            // 20 give {tid=2, start=0, limit=20}.
            params.put("tid", pageParams.index);
            params.put("start", pageParams.start);
            params.put("limit", pageParams.limit);

            ApiResult<PhotoApi.ListData> result = null;

            try {
                Pair<Integer, String> response = HttpUtil.get(url, params, true);
                // Parsing happens only for status 200 with a non-empty body; otherwise result
                // stays null.
                if (response.first == 200) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The token subclass supplies the parameterized type, so the nested
                        // ListData is typed correctly.
                        Type dataType = new LatestTopicPhotosTypeToken(this)
                                .getType();
                        try {
                            // A JsonSyntaxException is caught below and leaves result null.
                            result = gson.fromJson(data, dataType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Network errors and a null response pair land here, are printed, and yield null.
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(IndexedPageParams... params) {
        return loadLatestTopicPhotos(params);
    }

}
