/*
 * Loads one page of ID photo listings. doInBackground delegates to fetchIdPhotos, which resolves
 * the list URL from a string resource through ApiUrls and passes it with the first PageParams to
 * PhotoApi.listByPage, returning that ApiResult<PhotoApi.ListData> unchanged.
 */
package com.norrirex.shaishai.model.photo;

import android.content.Context;
import android.content.res.Resources;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.PhotoApi;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class IdPhotoTask extends WeakCallbackTask<PageParams, ApiResult<PhotoApi.ListData>> {
    private Resources resources;

    public IdPhotoTask(Context context, ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(PageParams... params) {
        return fetchIdPhotos(params);
    }

    protected ApiResult<PhotoApi.ListData> fetchIdPhotos(PageParams... params) {
        // Rejects an empty params array with IllegalArgumentException before any request; only
        // params[0] is read.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        PageParams param = params[0];

        // get request url from resource.
        String url = ApiUrls.feedUrlFromResources(resources, R.string.list_hot_idphoto_url);

        // call photo api.
        PhotoApi api = new PhotoApi();
        // A new PhotoApi is created on every call.
        return api.listByPage(url, param);
    }
}
