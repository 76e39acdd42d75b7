// Stand-in for Umeng's social share event (short names as the app calls them): the share platform and
// the user id; nothing records it.
package com.umeng.analytics.social;

public class b {
    public enum b_2 {
        SINA_WEIBO, TENCENT_QZONE, TENCENT_QQ, WEIXIN_CIRCLE, WEIXIN_FRIENDS
    }

    final b_2 media;
    final String usid;

    public b(b_2 media, Object usid) {
        this.media = media;
        this.usid = String.valueOf(usid);
    }
}
