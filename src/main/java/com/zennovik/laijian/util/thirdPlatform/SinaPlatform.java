/*
 * Wraps the Weibo SDK for two actions. shareURL builds a message that holds the image plus a web
 * page card and sends it through a newly created, registered share API. login starts single
 * sign-on authorisation and reports the outcome through LoginCallback. AuthListener maps the SDK's
 * outcomes onto that callback: a valid token goes to onSuccess, while an invalid token, an SDK
 * exception or a cancel all go to onFail.
 */
package com.zennovik.laijian.util.thirdPlatform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cc.cybevel.lib.util.ImageUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪
 */

public class SinaPlatform {

    private static final String TAG = SinaPlatform.class.getSimpleName();

    /**
     * Redirect address given to AuthInfo in login.
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * Creates and registers a new share API on every call; img is used twice, once at full size as
     * the attached image and once scaled as the card thumbnail.
     */
    public static void shareURL(Activity activity, String url, String title, Bitmap img){
        Log.i(TAG, "shareURL url=" + url + ",title=" + title);
        // 1. 创建 IWeiboAPI 实例
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_SINA_APP_KEY");

        // 2. 注册到新浪
        mWeiboShareAPI.registerApp();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(img);
        // 1. 初始化微博的分享消息
        WebpageObject webpageObject = new WebpageObject();
        // A new GUID on each call identifies this card.
        webpageObject.identify = Utility.generateGUID();
        // A single space replaces an empty or null title, and the description is also a single
        // space, so the card never gets an empty text field.
        if (TextUtils.isEmpty(title)) {
            webpageObject.title = " ";
        }else{
            webpageObject.title = title;
        }
        webpageObject.description = " ";
        webpageObject.setThumbImage(ImageUtils.scaleBitmap(img, 100, 100));
        webpageObject.actionUrl = url;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = webpageObject;
        weiboMessage.imageObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id for this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * Returns the handler that started authorisation, so the caller can keep it for the rest of
     * the flow.
     */
    public static SsoHandler login(Activity activity, LoginCallback callback){
        // The last argument, the scope, is null.
        AuthInfo authInfo = new AuthInfo(activity,"YOUR_SINA_APP_KEY",REDIRECT_URL,null);
        SsoHandler mSsoHandler = new SsoHandler(activity,authInfo);
        AuthListener listener = new AuthListener(callback);
        mSsoHandler.authorize(listener);
        return mSsoHandler;
    }

    public interface LoginCallback{
        void onSuccess(Oauth2AccessToken token);
        void onFail();
    }

    //微博授权回调
    private static class AuthListener implements WeiboAuthListener {

        /**
         * May be null; each outcome checks it before calling.
         */
        LoginCallback callback;

        public AuthListener(LoginCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onComplete(Bundle bundle) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            // Only a token that reports a valid session counts as success.
            if (token.isSessionValid()) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            } else {
                // On failure the log records only whether a code came back, not its value.
                String code = bundle.getString("code", "");
                Log.i(TAG, "code empty=" + TextUtils.isEmpty(code));
                if (callback != null) {
                    callback.onFail();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e(TAG, e.getMessage());
            if (callback != null) {
                callback.onFail();
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG,"onCancel");
            if (callback != null) {
                callback.onFail();
            }
        }
    }

}
