package com.zennovik.laijian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat calls this screen back after login and share requests. A granted login code is traded
 * for the access token, whose openid the app sends to its server; the outcome goes out as the
 * local broadcast (LocalBroadcastManager, so only this app sends and receives it)
 * "wechat.login.success" (extra "wechatAuthData", an Auth) or "wechat.login.failure". The screen
 * has no content and finishes once it is done.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * WeChat's code-for-token endpoint. The System property "laijian.wechat.token.url" points it
     * elsewhere, e.g. at a local test server.
     */
    private static final String TOKEN_URL = System.getProperty("laijian.wechat.token.url",
            "https://api.weixin.qq.com/sns/oauth2/access_token");

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, DataUtil.WECHAT_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type=" + resp.getType() + ",errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) resp).code;
            // A grant without a code cannot be traded, so it counts as a failure.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
                getAccessToken(code);
                return;
            }
            loginFailure();
        }
        finish();
    }

    /**
     * Trades the code for {access_token, expires_in, refresh_token, openid, scope, unionid}. An
     * error answer ({errcode, errmsg}) has no openid and counts as a failure.
     */
    private void getAccessToken(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", DataUtil.WECHAT_APP_ID);
        params.put("secret", DataUtil.WECHAT_SECRET_ID);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        HttpUtil.get(this, TOKEN_URL, params, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Auth auth = null;
                try {
                    auth = new Gson().fromJson(response, Auth.class);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                if (auth != null && !TextUtils.isEmpty(auth.openid)) {
                    Intent intent = new Intent("wechat.login.success");
                    intent.setPackage(getPackageName());
                    intent.putExtra("wechatAuthData", auth);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                } else {
                    loginFailure();
                }
                finish();
            }

            @Override
            public void onFailure(int code, String errorStr) {
                Log.w(TAG, "access_token code=" + code + "," + errorStr);
                loginFailure();
                finish();
            }
        });
    }

    private void loginFailure() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("wechat.login.failure"));
    }

    /**
     * WeChat's access-token answer.
     */
    public static class Auth implements Parcelable {
        public String access_token;
        public int expires_in;
        public String refresh_token;
        public String openid;
        public String scope;
        public String unionid;

        public Auth() {
        }

        protected Auth(Parcel in) {
            access_token = in.readString();
            expires_in = in.readInt();
            refresh_token = in.readString();
            openid = in.readString();
            scope = in.readString();
            unionid = in.readString();
        }

        public static final Creator<Auth> CREATOR = new Creator<Auth>() {
            @Override
            public Auth createFromParcel(Parcel in) {
                return new Auth(in);
            }

            @Override
            public Auth[] newArray(int size) {
                return new Auth[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(access_token);
            parcel.writeInt(expires_in);
            parcel.writeString(refresh_token);
            parcel.writeString(openid);
            parcel.writeString(scope);
            parcel.writeString(unionid);
        }
    }
}
