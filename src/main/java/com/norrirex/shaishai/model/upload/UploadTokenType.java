/*
 * Captures ApiResult<UploadClient.UploadToken> as a generic Type so fetchUploadToken can bind the
 * data field to UploadToken.
 */
package com.norrirex.shaishai.model.upload;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class UploadTokenType extends TypeToken<ApiResult<UploadClient.UploadToken>> {

    final UploadClient owner;

    UploadTokenType(UploadClient owner) {
        super();
        this.owner = owner;
    }
    
}
