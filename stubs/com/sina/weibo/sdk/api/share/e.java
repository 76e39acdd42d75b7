// Stand-in for the Weibo SDK's handler types; e.a receives a share response.
package com.sina.weibo.sdk.api.share;

public interface e {
    interface a {
        void a(BaseResponse response);
    }
}
