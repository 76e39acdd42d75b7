// Stand-in for the Weibo SDK's handler types (IWeiboHandler); IWeiboHandler.Response receives a share
// response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
