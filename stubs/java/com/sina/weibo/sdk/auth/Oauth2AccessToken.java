// Stand-in for the Weibo SDK's Oauth2AccessToken: a uid, a token and when it expires.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken result = new Oauth2AccessToken();
        // A null bundle gives an empty, invalid token here, whereas the SDK's parseAccessToken
        // returns null for it.
        if (bundle != null) {
            result.setUid(bundle.getString("uid", ""));
            result.setToken(bundle.getString("access_token", ""));
            try {
                result.setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000);
            } catch (NumberFormatException e) {
                result.setExpiresTime(0);
            }
        }
        return result;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
