// Stand-in for the Weibo SDK's share API (IWeiboShareAPI): registerApp() registers the app,
// handleWeiboResponse(Intent, IWeiboHandler.Response) reads a response,
// sendRequest(Activity, SendMultiMessageToWeiboRequest) sends a share request.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
