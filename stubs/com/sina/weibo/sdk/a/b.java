// Stand-in for the Weibo SDK's access token under its short name: a() whether the session is valid,
// b() the uid, c() the token; a(Bundle) reads a login answer. The app also names this type
// com.sina.weibo.sdk.auth.Oauth2AccessToken, which extends it: both are one token.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class b {
    protected String uid = "";
    protected String token = "";
    protected long expiresTime;

    public static Oauth2AccessToken a(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = values.getString("uid", "");
        t.token = values.getString("access_token", "");
        String expiresIn = values.getString("expires_in");
        t.expiresTime = TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return t;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }
}
