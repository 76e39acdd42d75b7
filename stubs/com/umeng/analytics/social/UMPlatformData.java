// Stand-in for Umeng's social share event (UMPlatformData; UMedia: the share platform) with the user
// id; nothing records it.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        SINA_WEIBO, TENCENT_QZONE, TENCENT_QQ, WEIXIN_CIRCLE, WEIXIN_FRIENDS
    }

    final UMedia media;
    final String usid;

    public UMPlatformData(UMedia media, Object usid) {
        this.media = media;
        this.usid = String.valueOf(usid);
    }
}
