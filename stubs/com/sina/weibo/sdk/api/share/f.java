// Stand-in for the Weibo SDK's share API (short names as the app calls them): a() registers the app,
// a(Intent, IWeiboHandler.Response) reads a response, a(Activity, h) sends a share request.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface f {
    boolean a();

    boolean a(Intent intent, IWeiboHandler.Response handler);

    boolean a(Activity activity, h request);
}
