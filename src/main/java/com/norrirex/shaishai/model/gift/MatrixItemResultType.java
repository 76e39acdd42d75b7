/*
 * Captures the generic type ApiResult of MatrixItem for Gson, so a server reply deserializes into
 * the wrapper with a typed payload.
 */
package com.norrirex.shaishai.model.gift;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;

class MatrixItemResultType extends TypeToken<ApiResult<MatrixItem>> {
    final MatrixItemTask.MatrixItemRequest request;

    MatrixItemResultType(MatrixItemTask.MatrixItemRequest request) {
        this.request = request;
    }
}
