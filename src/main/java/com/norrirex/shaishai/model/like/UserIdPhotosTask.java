/*
 * Loads a user's ID photos by score: it resolves the user ID-photo URL from resources and calls
 * PhotoApi.listByUidScore with the first UidScoreParams. The resulting ApiResult goes to the
 * callback.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.UidScoreParams;
import com.norrirex.shaishai.model.ApiUrls;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class UserIdPhotosTask extends WeakCallbackTask<UidScoreParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public UserIdPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        // Only the context's Resources are kept, and they are used to look up the URL string.
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadUserPhotos(
            UidScoreParams... params) {
        // An empty params array throws IllegalArgumentException, and elements after the first are
        // ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_user_idphoto_url);
        return new PhotoApi().listByUidScore(url, params[0]);
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(UidScoreParams... params) {
        return loadUserPhotos(params);
    }

}
