// Stand-in for the Weibo SDK's share request (a: transaction, b: the message).
package com.sina.weibo.sdk.api.share;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.WeiboMultiMessage b;
}
