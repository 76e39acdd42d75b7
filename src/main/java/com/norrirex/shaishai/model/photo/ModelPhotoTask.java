/*
 * Requests one page of hot model photo items. doInBackground forwards to fetchModelPhotos, which
 * checks the params, picks the first PageParams, looks up the model photo list URL from resources
 * through ApiUrls and lets a new ModelPhotoFetcher perform the call. That fetcher issues an
 * HttpUtil.get with start and limit. On a 200 response with a non-empty body it deserializes the
 * body with Gson as ApiResult<HomeData.HotItem[]>, the type supplied by ModelPhotoTypeToken. The
 * fetcher prints and swallows request and parse errors, so callers get null rather than an
 * exception.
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
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModelPhotoTask extends WeakCallbackTask<PageParams, ApiResult<HomeData.HotItem[]>> {
    private Resources resources;

    public ModelPhotoTask(Context context, ResultCallback<ApiResult<HomeData.HotItem[]>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<HomeData.HotItem[]> doInBackground(PageParams... params) {
        return fetchModelPhotos(params);
    }

    protected ApiResult<HomeData.HotItem[]> fetchModelPhotos(PageParams... params) {
        // Throws IllegalArgumentException for an empty params array; this exception is not caught
        // here, unlike errors inside the fetcher.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        PageParams param = params[0];

        // get request url from resource.
        String url = ApiUrls.feedUrlFromResources(this.resources, R.string.list_hot_model_photo_url);

        // make a http request to fetch photos.
        ModelPhotoFetcher fetcher = new ModelPhotoFetcher();
        return fetcher.fetch(url, param);
    }

    public static class ModelPhotoFetcher {
        public ApiResult<HomeData.HotItem[]> fetch(String url, PageParams params) {
            ApiResult<HomeData.HotItem[]> itemList = null;
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("start", params.start);
            args.put("limit", params.limit);
            try {
                Pair<Integer, String> result = HttpUtil.get(url, args, false);
                // A non-200 status skips decoding entirely; TextUtils.isEmpty below also treats a
                // null body as empty, so neither case reaches Gson.
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type itemListType = new ModelPhotoTypeToken(this).getType();
                        try {
                            itemList = gson.fromJson(content, itemListType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemList;
        }
    }
}
