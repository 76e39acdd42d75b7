/*
 * Payment kinds, each with a fixed integer code that getCode returns: 0, 1 or 2.
 */
package com.norrirex.shaishai.payment;

public enum PayType {

    UNKNOWN(0),

    ALIPAY(1),

    WEIXIN(2);

    int code;

    PayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
