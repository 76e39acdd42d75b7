/*
 * Stores the three push ids in a single write and returns each through its own getter.
 * saveBaiduIds sets all three fields before writing, so the getters see the new ids at once. Each
 * getter treats null or empty as not loaded, reads its own key, and returns an empty string when
 * nothing was saved.
 */
package com.norrirex.shaishai.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.norrirex.shaishai.util.GlobalContext;
import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * Baidu push ids cached in static fields and backed by the "com.norrirex.idphoto.PUSH" prefs file.
 */
public class PushPrefs {

    /**
     * These are null until saved or first read; reading a missing key turns them into empty
     * strings.
     */
    private static String appId = null;
    private static String userId = null;
    private static String channelId = null;

    private static final Context context = GlobalContext.getInstance();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void saveBaiduIds(String appId, String userId, String channelId) {
        PushPrefs.appId = appId;
        PushPrefs.userId = userId;
        PushPrefs.channelId = channelId;

        // All three keys go through one editor, so they are written together.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.PUSH", Context.MODE_PRIVATE)
                .edit();
        editor.putString("pref_baidu_appid", appId);
        editor.putString("pref_baidu_userid", userId);
        editor.putString("pref_baidu_channelid", channelId);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static String getAppId() {
        // TextUtils.isEmpty covers both the initial null and a stored empty string, so either one
        // triggers a read.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getSharedPreferences("com.norrirex.idphoto.PUSH", Context.MODE_PRIVATE).getString("pref_baidu_appid",
                    "");
        }
        return appId;
    }

    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = context.getSharedPreferences("com.norrirex.idphoto.PUSH", Context.MODE_PRIVATE).getString("pref_baidu_userid",
                    "");
        }
        return userId;
    }

    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = context.getSharedPreferences("com.norrirex.idphoto.PUSH", Context.MODE_PRIVATE).getString(
                    "pref_baidu_channelid", "");
        }
        return channelId;
    }
}
