// Stand-in for the Weibo SDK's access token under its clear name: the same token as
// com.sina.weibo.sdk.a.b (which the app also names), with the getters and setters the app calls.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken extends com.sina.weibo.sdk.a.b {
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return a();
    }
}
