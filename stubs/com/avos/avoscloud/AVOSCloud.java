// Stand-in for the LeanCloud SDK entry point (the real SDK can't be had): the IM service it would reach is
// replaced by the in-memory one in im.v2, so initialising only records the app's keys.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static String appId;

    public static void setDebugLogEnabled(boolean enabled) {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        appId = applicationId;
    }
}
