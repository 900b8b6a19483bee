// Stand-in for the Weibo SDK's StatusesAPI: Weibo is never installed here, so a post fails.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        // This fails at once and posts nothing, while the SDK's upload posts the status.
        listener.onWeiboException(new WeiboException("Weibo app not installed"));
    }
}
