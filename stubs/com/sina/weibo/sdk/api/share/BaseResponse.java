// Stand-in for the Weibo SDK's share response (BaseResponse; errCode: 0 done, 1 cancelled, 2 failed;
// errMsg: the message).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
