/*
 * Fetches one page of hot fresher photo items as a WeakCallbackTask whose callback is handed to
 * the base class. The constructor keeps only the Resources of the given Context. doInBackground
 * passes its params to fetchPhotos, which resolves the list URL from a string resource through
 * ApiUrls and hands it, with the first PageParams, to a new HotFresherPhotoFetcher. The fetcher
 * sends start and limit through HttpUtil.get and decodes the body with Gson into
 * ApiResult<HomeData.HotItem[]>, taking the generic type from HotFresherPhotoTypeToken. Failures
 * inside the fetcher come back as a null result rather than as exceptions.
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

public class HotFresherPhotoTask extends WeakCallbackTask<PageParams, ApiResult<HomeData.HotItem[]>> {
    private Resources resources;

    public HotFresherPhotoTask(Context context, ResultCallback<ApiResult<HomeData.HotItem[]>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<HomeData.HotItem[]> doInBackground(PageParams... params) {
        return fetchPhotos(params);
    }

    protected ApiResult<HomeData.HotItem[]> fetchPhotos(PageParams... params) {
        // Empty params are rejected with IllegalArgumentException before any URL lookup or
        // request; only params[0] is used after this, so further elements are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        PageParams param = params[0];

        // get request url from resource.
        String url = ApiUrls.feedUrlFromResources(this.resources, R.string.list_hot_fresher_photo_url);

        // make a http request to fetch photos.
        HotFresherPhotoFetcher fetcher = new HotFresherPhotoFetcher();
        return fetcher.fetch(url, param);
    }

    public static class HotFresherPhotoFetcher {
        public ApiResult<HomeData.HotItem[]> fetch(String url, PageParams params) {
            ApiResult<HomeData.HotItem[]> itemList = null;
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("start", params.start);
            args.put("limit", params.limit);
            try {
                Pair<Integer, String> result = HttpUtil.get(url, args, false);
                // Only a 200 status is decoded; any other status, an empty body, malformed JSON or
                // an exception from the request leaves itemList null, and that null is returned.
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        // The TypeToken subclass carries the full generic type
                        // ApiResult<HomeData.HotItem[]>, which a plain class literal cannot
                        // express to Gson.
                        Type itemListType = new HotFresherPhotoTypeToken(this).getType();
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
