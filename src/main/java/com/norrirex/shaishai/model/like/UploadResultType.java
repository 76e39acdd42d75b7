/*
 * Gives Gson the full ApiResult<PhotoUploadResult> type through a TypeToken subclass, so the
 * generic argument survives erasure. owner records the Uploader that built it.
 */
package com.norrirex.shaishai.model.like;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.like.PhotoUploadTask.PhotoUploadResult;
import com.norrirex.shaishai.model.like.PhotoUploadTask.Uploader;

class UploadResultType extends TypeToken<ApiResult<PhotoUploadResult>> {
	final Uploader owner;

	UploadResultType(final Uploader owner) {
		this.owner = owner;
	}
}
