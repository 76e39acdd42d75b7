// Stand-in for the Weibo SDK's login listener (short names as the app calls them): a(Bundle) done,
// a(WeiboException) failed, b() cancelled.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    void a(Bundle values);

    void a(WeiboException e);

    void b();
}
