// Stand-in for the Umeng analytics agent under the short name the app calls (c: start-up report,
// a: a social share event): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class b {
    public static void c(Context context) {
    }

    public static void a(Context context, com.umeng.analytics.social.UMPlatformData event) {
    }
}
