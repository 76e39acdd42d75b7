/*
 * TypeToken subclass supplying Gson with ApiResult<UploadAvatarTask.AvatarResult>, the reply type
 * of the set-avatar request.
 */
package com.norrirex.shaishai.model.user;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

class UploadAvatarTypeToken extends TypeToken<ApiResult<UploadAvatarTask.AvatarResult>> {
    final UploadAvatarTask.UploadAvatarFetcher fetcher;

    UploadAvatarTypeToken(UploadAvatarTask.UploadAvatarFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
