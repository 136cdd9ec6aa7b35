// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central) and the Weibo client
// behind it. The client is installed with one Weibo account signed in, whose uid the System
// property "laijian.weibo.account" names (default "1000000001"), and its user grants every sign-in:
// authorize hands the listener the granted bundle (uid, a new access_token, expires_in) at once, so
// authorizeCallBack has no pending sign-in to finish.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            Bundle granted = new Bundle();
            granted.putString("uid", System.getProperty("laijian.weibo.account", "1000000001"));
            granted.putString("access_token", UUID.randomUUID().toString());
            granted.putString("expires_in", "86400");
            listener.onComplete(granted);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
