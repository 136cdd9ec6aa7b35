package com.zennovik.laijian.util.thirdPlatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennovik.laijian.util.DataUtil;

/**
 * 微信
 * Sharing, login and payment through the WeChat app. Login and payment answers come back to
 * wxapi.WXEntryActivity and wxapi.WXPayEntryActivity, which broadcast them.
 */

public class WechatPlatform {

    private static final String TAG = WechatPlatform.class.getSimpleName();

    private static IWXAPI getApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, DataUtil.WECHAT_APP_ID);
        api.registerApp(DataUtil.WECHAT_APP_ID);
        return api;
    }

    /**
     * 分享给微信好友
     */
    public static void shareSessionURL(Context context, String url, String title, Bitmap img) {
        shareURL(context, url, title, img, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到朋友圈
     */
    public static void shareMomentsURL(Context context, String url, String title, Bitmap img) {
        shareURL(context, url, title, img, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareURL(Context context, String url, String title, Bitmap img, int scene) {
        Log.i(TAG, "shareURL url=" + url + ",title=" + title + ",scene=" + scene);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Like SinaPlatform, an empty title and the description become a single space.
        if (TextUtils.isEmpty(title)) {
            msg.title = " ";
        } else {
            msg.title = title;
        }
        msg.description = " ";
        // WeChat only accepts a small thumbnail, so a 100x100 copy goes with the link.
        if (img != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(img, 100, 100, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        getApi(context).sendReq(req);
    }

    public static boolean isWXAppInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    /**
     * Asks WeChat for an authorization code. WXEntryActivity turns it into an Auth and broadcasts
     * "wechat.login.success" or "wechat.login.failure".
     */
    public static void login(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "laijian_login";
        getApi(context).sendReq(req);
    }

    /**
     * Pays an order prepared by the server. WXPayEntryActivity broadcasts the outcome.
     */
    public static void pay(Context context, String prepayid, String noncestr, String sign,
                           String timestamp) {
        PayReq req = new PayReq();
        req.appId = DataUtil.WECHAT_APP_ID;
        req.partnerId = DataUtil.WECHAT_PARTNER_ID;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        getApi(context).sendReq(req);
    }
}
