package com.norrirex.shaishai.model.payment;

import com.google.gson.reflect.TypeToken;
import com.norrirex.shaishai.entity.ApiResult;

/**
 * Subclass of TypeToken that carries ApiResult<OrderInfoTask.OrderInfo> as a runtime generic type,
 * so Gson can fill the nested OrderInfo fields.
 */
class OrderInfoTypeToken extends TypeToken<ApiResult<OrderInfoTask.OrderInfo>> {
    final OrderInfoTask.OrderInfoSender sender;

    OrderInfoTypeToken(OrderInfoTask.OrderInfoSender sender) {
        this.sender = sender;
    }
}
