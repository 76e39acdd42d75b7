/*
 * Maps a platform name to a constant without regard to case: "weibo" gives WEIBO and "Qq" gives
 * QQ. Null, empty or unknown names such as "wechat" give UNKNOWN.
 */
package com.norrirex.shaishai.model.thirdparty;

import android.text.TextUtils;

public enum Platform {
    UNKNOWN, WEIBO, QQ;

    public static Platform parse(String platform) {
        Platform result = UNKNOWN;
        if (TextUtils.isEmpty(platform)) return result;
        try {
            result = Platform.valueOf(platform.toUpperCase());
        } catch (Exception e) {
            /** Ignore, just return Platform.UNKNOWN */
        }
        return result;
    }
}
