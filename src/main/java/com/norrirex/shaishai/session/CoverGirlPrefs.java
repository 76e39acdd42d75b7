/*
 * Caches one cover-girl URL in a static field backed by its own prefs file. The setter updates the
 * field first and then writes prefs. The getter falls back to prefs while the field is empty.
 */
package com.norrirex.shaishai.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.norrirex.shaishai.util.GlobalContext;
import com.jaldezo.toolkit.util.DeviceUtil;

public class CoverGirlPrefs {

    private static String coverGirlUrl = "";

    private static final Context context = GlobalContext.getInstance();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setCoverGirlUrl(String url) {
        // The field is set before the write, so the getter sees the new URL even before apply
        // finishes.
        coverGirlUrl = url;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.COVER_GIRL", Context.MODE_PRIVATE)
                .edit();
        editor.putString("PREF_COVER_GIRL_URL", url);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static String getCoverGirlUrl() {
        // A null or empty URL is read from prefs on every call, and the getter returns an empty
        // string if none was ever saved.
        if (TextUtils.isEmpty(coverGirlUrl)) {
            coverGirlUrl = context.getSharedPreferences("com.norrirex.idphoto.COVER_GIRL", Context.MODE_PRIVATE).getString(
                    "PREF_COVER_GIRL_URL", "");
        }
        return coverGirlUrl;
    }
}
