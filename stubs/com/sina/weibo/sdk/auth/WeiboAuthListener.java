// Stand-in for the Weibo SDK's login listener (WeiboAuthListener): onComplete(Bundle) done,
// onWeiboException(WeiboException) failed, onCancel() cancelled.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
