// Stand-in for the Umeng analytics agent (MobclickAgent) under the short name the app calls for its
// start-up report, c (which MobclickAgent method it is can't be told from the app): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class b {
    public static void c(Context context) {
    }
}
