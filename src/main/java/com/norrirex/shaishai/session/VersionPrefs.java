/*
 * Keeps the last version-check result as Gson JSON, plus two stored integers: a version code and a
 * noRemindVersion value. Each setter updates its static field and then writes its key. Each getter
 * returns the field unless it holds null or 0, and in that case reads prefs instead.
 * clearVersionInfo simply calls setVersionInfo(null), which stores an empty string so later reads
 * give null.
 */
package com.norrirex.shaishai.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.model.config.CheckVersionTask;
import com.norrirex.shaishai.util.GlobalContext;
import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * Version-check data cached statically and backed by the "com.norrirex.idphoto.VERSION" prefs file.
 */
public class VersionPrefs {

    private static Gson gson = new Gson();

    private static int versionCode = 0;
    private static int noRemindVersion = 0;

    private static CheckVersionTask.VersionInfo versionInfo = null;

    private static final Context context = GlobalContext.getInstance();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setVersionInfo(CheckVersionTask.VersionInfo versionInfo) {
        VersionPrefs.versionInfo = versionInfo;
        // null is written as an empty string rather than removing the key; getVersionInfo treats
        // the empty string as having no info.
        String versionJson = versionInfo != null ? gson.toJson(VersionPrefs.versionInfo) : "";

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE)
                .edit();
        editor.putString("pref_version_info", versionJson);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void clearVersionInfo() {
        setVersionInfo(null);
    }

    public static CheckVersionTask.VersionInfo getVersionInfo() {
        if (versionInfo != null) {
            return versionInfo;
        } else {
            String versionJson = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE).getString(
                    "pref_version_info", "");
            // An empty or missing entry leaves the cache null, so every call reads prefs again
            // until info is set.
            if (TextUtils.isEmpty(versionJson)) {
                versionInfo = null;
            } else {
                // JSON that cannot be parsed gives null instead of an exception, and the next call
                // tries to parse it again.
                try {
                    versionInfo = gson.fromJson(versionJson, CheckVersionTask.VersionInfo.class);
                } catch (JsonSyntaxException e) {
                    versionInfo = null;
                }
            }
            return versionInfo;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setVersionCode(int versionCode) {
        VersionPrefs.versionCode = versionCode;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_version_code", versionCode);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static int getVersionCode() {
        // 0 serves both as not loaded and as the default for a missing key, so a stored 0 is read
        // again on each call.
        if (versionCode == 0) {
            versionCode = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE).getInt(
                    "pref_version_code", 0);
        }
        return versionCode;

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setNoRemindVersion(int noRemindVersion) {
        VersionPrefs.noRemindVersion = noRemindVersion;
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("pref_no_remind_version", noRemindVersion);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static int getNoRemindVersion() {
        // Follows the same zero rule as getVersionCode: a stored or missing 0 is read from prefs
        // on every call.
        if (noRemindVersion == 0) {
            noRemindVersion = context.getSharedPreferences("com.norrirex.idphoto.VERSION", Context.MODE_PRIVATE).getInt(
                    "pref_no_remind_version", 0);
        }
        return noRemindVersion;
    }
}
