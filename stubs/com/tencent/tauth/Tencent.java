// Stand-in for the Tencent QQ SDK (no QQ app here): login answers on the main thread with the open id
// and token set in the system properties "qq.openid" and "qq.token" (without them it is cancelled);
// sharing reports completion.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private String openId;
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Ignores the activity and scope here; the real SDK opens QQ's authorization with them.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String id = System.getProperty("qq.openid");
        final String token = System.getProperty("qq.token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (id == null || token == null) {
                    listener.onCancel();
                    return;
                }
                openId = id;
                accessToken = token;
                try {
                    listener.onComplete(new JSONObject().put("openid", id).put("access_token", token));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Params are ignored and nothing is shared in this stub, unlike the real SDK, which hands them
     * to QQ.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
