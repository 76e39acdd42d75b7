/*
 * Captures ApiResult<PhotoApi.ListData> as a full generic Type for Gson; the stored owner is the
 * PhotoApi that built it.
 */
package com.norrirex.shaishai.model;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class PhotoResultType extends TypeToken<ApiResult<PhotoApi.ListData>> {

    final PhotoApi owner;

    PhotoResultType(PhotoApi owner) {
        super();
        this.owner = owner;
    }

}
