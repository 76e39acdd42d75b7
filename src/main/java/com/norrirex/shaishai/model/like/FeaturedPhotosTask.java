/*
 * Loads one page of featured photos: it resolves the featured-photo feed URL from string resources
 * and passes it, with the first PageParams, to PhotoApi.listByPage. The ApiResult that returns
 * goes to the callback given at construction.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ApiUrls;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class FeaturedPhotosTask extends WeakCallbackTask<PageParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public FeaturedPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        // Only the Resources object is kept, read once from the context, and it is used later to
        // resolve the feed URL.
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadFeaturedPhotos(
            PageParams... params) {
        // Only params[0] is used, and an empty array is rejected before any URL is built.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_latest_featuredphoto_url);
        return new PhotoApi().listByPage(url, params[0]);
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(PageParams... params) {
        return loadFeaturedPhotos(params);
    }

}
