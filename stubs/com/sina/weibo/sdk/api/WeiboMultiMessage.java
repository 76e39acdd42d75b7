// Stand-in for the Weibo SDK's multi-part share message (WeiboMultiMessage: textObject, imageObject).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
