// Stand-in for the Weibo SDK's multi-part share message (a: text, b: image).
package com.sina.weibo.sdk.api;

public class h {
    public TextObject a;
    public ImageObject b;
}
