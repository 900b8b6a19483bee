// Stand-in for the Weibo SDK's WeiboMessage.
package com.sina.weibo.sdk.api;

public final class WeiboMessage {
    public BaseMediaObject mediaObject;
}
