// Stand-in for the Weibo SDK's login handler (SsoHandler): there is no Weibo app here, so
// authorize(listener) answers on the main thread with the uid and token set in the system properties
// "weibo.uid" and "weibo.token" (without them the login is cancelled).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("weibo.uid");
        final String token = System.getProperty("weibo.token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (uid == null || token == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
