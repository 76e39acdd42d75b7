/*
 * Loads photos for the following feed: it resolves the following-photo URL from resources and
 * calls PhotoApi.listByScore with the first ScoreParams. The resulting ApiResult is what the task
 * hands back to its callback.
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

public class FollowingPhotosTask extends WeakCallbackTask<ScoreParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public FollowingPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        // The context is read only here, for its Resources, which later resolve the feed URL.
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadFollowingPhotos(
            ScoreParams... params) {
        // An empty params array throws IllegalArgumentException, and any elements after the first
        // are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_following_photo_url);
        return new PhotoApi().listByScore(url, params[0]);
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(ScoreParams... params) {
        return loadFollowingPhotos(params);
    }

}
