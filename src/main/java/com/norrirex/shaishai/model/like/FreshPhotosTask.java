/*
 * Loads the latest fresh photos by score: it resolves the fresh-photo feed URL from string
 * resources and queries PhotoApi.listByScore with the first ScoreParams. The callback supplied to
 * the constructor receives the result.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.ApiUrls;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class FreshPhotosTask extends WeakCallbackTask<ScoreParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public FreshPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        // Only the Resources are kept from the context, and they are used to look up the URL
        // string.
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadFreshPhotos(
            ScoreParams... params) {
        // Rejects an empty array up front, and only params[0] reaches PhotoApi.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_latest_freshphoto_url);
        return new PhotoApi().listByScore(url, params[0]);
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(ScoreParams... params) {
        return loadFreshPhotos(params);
    }

}
