// Stand-in for the Weibo SDK's BaseResponse.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
