/*
 * Stores a Weibo OAuth2 token's uid, token string and expiry time in the shared-preferences file
 * com_peltemex_share_sina, and rebuilds a token from the same three keys. The save and read
 * methods must agree on the file name and keys for a token to survive a round trip.
 */
package com.peltemex.travel.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltemex.travel.MainApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 访问令牌读写
 */
public class AccessTokenStore {

    /**
     * A null token is ignored, so the values saved earlier stay in place.
     */
    public static void saveAccessToken(Oauth2AccessToken oauthToken) {
        if (oauthToken != null) {
            SharedPreferences.Editor editor = MainApplication
                    .getInstance()
                    .getSharedPreferences("com_peltemex_share_sina",
                            Context.MODE_APPEND).edit();
            editor.putString("uid",
                    oauthToken.getUid());
            editor.putString("access_token",
                    oauthToken.getToken());
            editor.putLong("expires_in",
                    oauthToken.getExpiresTime());
            editor.commit();
        }

    }

    public static Oauth2AccessToken readAccessToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();

        SharedPreferences sp = MainApplication.getInstance()
                .getSharedPreferences("com_peltemex_share_sina",
                        Context.MODE_APPEND);
        // Each key has a default, so callers always get a token object, never null, even before
        // anything was saved.
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setExpiresTime(sp.getLong("expires_in",
                0L));

        return token;
    }

}
