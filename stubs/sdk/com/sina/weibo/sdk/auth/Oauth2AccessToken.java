// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): the access token
// read from a sign-in result bundle ("uid", "access_token", "refresh_token", "expires_in" seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";

    private String token = "";

    private String refreshToken = "";

    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = bundle.getString("uid", "");
        accessToken.token = bundle.getString("access_token", "");
        accessToken.refreshToken = bundle.getString("refresh_token", "");
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                long seconds = Long.parseLong(expiresIn);
                if (seconds > 0) {
                    accessToken.expiresTime = System.currentTimeMillis() + seconds * 1000L;
                }
            } catch (NumberFormatException e) {
                accessToken.expiresTime = 0;
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }
}
