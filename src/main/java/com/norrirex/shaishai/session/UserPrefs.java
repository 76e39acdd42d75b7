/*
 * Keeps the signed-in user's profile, session and token in one prefs file, and third-party login
 * data (the platform type plus Weibo or QQ credentials) in another. The profile is stored as Gson
 * JSON and cached in a static field; the session and token are cached strings. isLoggedIn needs
 * both the session and the token to be non-empty. clearUser empties only the user file, so
 * third-party data stays until clearThirdParty is called. Third-party writes use commit, so they
 * reach disk before the method returns.
 */
package com.norrirex.shaishai.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.thirdparty.Platform;
import com.norrirex.shaishai.util.GlobalContext;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.jaldezo.toolkit.util.DeviceUtil;

public class UserPrefs {

    /**
     * One shared Gson instance encodes and decodes the user profile.
     */
    private static Gson gson = new Gson();

    /**
     * null and empty strings mean not loaded; the getters read prefs while the fields hold these
     * values.
     */
    private static User user = null;
    private static String token = "";
    private static String session = "";

    private static final Context context = GlobalContext.getInstance();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setUser(User user) {
        // A null user is ignored: the cached and stored profile stay as they were, and clearUser
        // is the way to remove them.
        if (user != null) {
            UserPrefs.user = user;
            String userJson = gson.toJson(user);

            SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE)
                    .edit();
            editor.putString("PREF_USER_JSON_DATA", userJson);
            if (DeviceUtil.hasGingerbread()) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static User getUser() {
        // Once a user is cached, later calls return that same object without touching prefs.
        if (user != null) {
            return user;
        }

        String userJson = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE)
                .getString("PREF_USER_JSON_DATA", "");

        // With no JSON stored, user stays null, so the next call reads prefs again.
        if (TextUtils.isEmpty(userJson)) {
            user = null;
        } else {
            // 解析JSON失败时清空用户
            try {
                // JsonSyntaxException is caught so that a corrupt entry gives null instead of
                // crashing the caller.
                user = gson.fromJson(userJson, User.class);
            } catch (JsonSyntaxException e) {
                user = null;
            }
        }

        return user;
    }

    public static int getUserId() {
        User user = getUser();
        // 0 stands for no user.
        return user == null ? 0 : user.getId();
    }

    public static boolean isCurrentUserId(int userId) {
        // The check for a positive id stops 0 from matching when nobody is logged in:
        // isCurrentUserId(0) is false even though getUserId() returns 0.
        return userId > 0 && userId == getUserId();
    }

    public static String getUserName() {
        User user = getUser();
        return user == null ? "" : user.getName();
    }

    public static String getSession() {
        // An empty session is read from prefs on every call until setSessionAndToken stores one;
        // getToken follows the same rule.
        if (!TextUtils.isEmpty(session)) {
            return session;
        }

        session = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE)
                .getString("PREF_USER_SESSION", "");
        return session;
    }

    public static String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        token = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE).getString("PREF_USER_TOKEN",
                "");
        return token;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setSessionAndToken(String userSession, String userToken) {
        // The fields are set before the write, so isLoggedIn reflects the new pair at once.
        session = userSession;
        token = userToken;

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE)
                .edit();
        editor.putString("PREF_USER_SESSION", userSession);
        editor.putString("PREF_USER_TOKEN", userToken);
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void clearUser() {
        user = null;
        session = "";
        token = "";

        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.USER", Context.MODE_PRIVATE)
                .edit();
        // clear removes every key in the user file, meaning the profile JSON, the session and the
        // token.
        editor.clear();
        if (DeviceUtil.hasGingerbread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static boolean isLoggedIn() {
        String userSession = getSession();
        String userToken = getToken();
        // Logged in means the session and the token are both non-empty; the cached profile is not
        // checked.
        return !TextUtils.isEmpty(userSession) && !TextUtils.isEmpty(userToken);
    }

    public static Platform getThirdPartType() {
        String thirdpartType = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART", Context.MODE_PRIVATE).getString(
                "PREF_THIRDPART_TYPE",
                "");
        // Without a saved type the result is UNKNOWN, and parse is never called.
        if (!TextUtils.isEmpty(thirdpartType)) {
            return Platform.parse(thirdpartType);
        } else {
            return Platform.UNKNOWN;
        }
    }

    /**
     * 微博保存用户登陆的信息
     *
     * @param accessToken 微博授权信息
     */
    public static void setWeiboAuth(Oauth2AccessToken accessToken) {
        if (accessToken != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART", Context.MODE_PRIVATE)
                    .edit();
            // Saving Weibo credentials also records WEIBO as the current platform, replacing an
            // earlier QQ type, while the QQ keys themselves remain.
            editor.putString("PREF_THIRDPART_TYPE", Platform.WEIBO.name());
            editor.putString("PREF_WEIBO_UID", accessToken.getUid());
            editor.putString("PREF_WEIBO_ACCESS_TOKEN", accessToken.getToken());
            editor.putLong("PREF_WEIBO_EXPIRES_IN", accessToken.getExpiresTime());
            editor.commit();
        }
    }

    /**
     * 微博返回用户登陆的信息
     *
     * @return 微博授权信息
     */
    public static Oauth2AccessToken getWeiboAuth() {
        SharedPreferences sp = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART", Context.MODE_PRIVATE);

        // The token is built from the stored values; missing keys give an empty uid and token and
        // an expiry of 0.
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(sp.getString("PREF_WEIBO_UID", ""));
        accessToken.setToken(sp.getString("PREF_WEIBO_ACCESS_TOKEN", ""));
        accessToken.setExpiresTime(sp.getLong("PREF_WEIBO_EXPIRES_IN", 0));

        // Returns null unless the SDK reports the session as valid, so callers get either usable
        // credentials or null.
        return !accessToken.isSessionValid() ? null : accessToken;
    }

    public static void setQqAuth(String uid, String accessToken) {
        // Only accessToken is checked for null; uid is written as given.
        if (accessToken != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART",
                    Context.MODE_PRIVATE).edit();
            editor.putString("PREF_THIRDPART_TYPE", Platform.QQ.name());
            editor.putString("PREF_QQ_UID", uid);
            editor.putString("PREF_QQ_ACCESS_TOKEN", accessToken);
            editor.commit();
        }
    }

    public static Pair<String, String> getQqAuth() {
        SharedPreferences sp = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART", Context.MODE_PRIVATE);
        String uid = sp.getString("PREF_QQ_UID", "");
        String accessToken = sp.getString("PREF_QQ_ACCESS_TOKEN", "");
        // Returns null unless both the uid and the token are non-empty.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken) ? new Pair<String, String>(uid,
                accessToken) : null;
    }

    public static void clearThirdParty() {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.norrirex.idphoto.THIRDPART", Context.MODE_PRIVATE)
                .edit();
        // Removes the type, Weibo and QQ keys together, so getThirdPartType returns UNKNOWN
        // afterwards.
        editor.clear();
        editor.commit();
    }
}
