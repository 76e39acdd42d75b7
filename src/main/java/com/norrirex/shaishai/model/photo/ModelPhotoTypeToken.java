/*
 * Captures ApiResult<HomeData.HotItem[]> as a Gson TypeToken subclass, giving ModelPhotoFetcher
 * the parameterized type that a class literal cannot carry.
 */
package com.norrirex.shaishai.model.photo;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;

class ModelPhotoTypeToken extends TypeToken<ApiResult<HomeData.HotItem[]>> {
    final ModelPhotoTask.ModelPhotoFetcher fetcher;

    ModelPhotoTypeToken(ModelPhotoTask.ModelPhotoFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
