/*
 * Runs the login screen, which offers three ways in: phone number with password, WeChat, and
 * Weibo. Password login sends telephone and password through UserService.Login. The two
 * third-party paths first get an id from the platform SDK and then both call login(openId, type).
 * WeChat delivers its result as a local broadcast caught by WechatReceiver, and Weibo delivers it
 * through the SSO handler, which is fed from onActivityResult. Each successful response is parsed
 * into a User, and an empty nick_name decides between a profile-completion screen and
 * NewHomeActivity. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zennovik.laijian.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.update.UmengUpdateAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.wxapi.WXEntryActivity;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are sent as the "type" parameter of the third-party login request: 0 for WeChat
     * and 2 for Weibo.
     */
    private static final int TYPE_WECHAT = 0;
    private static final int TYPE_WEIBO = 2;
    /**
     * This is the minimum gap in milliseconds between two accepted launches of the same
     * third-party login. For example, with timeWechat at 10000, a tap at 12500 is ignored because
     * 2500 is not greater than 3000, while a tap at 13001 goes through.
     */
    private final long TIME_INTERVAL = 3000;
    private EditText phone;
    private EditText password;
    private TextView login;
    private TextView register;
    private TextView forgetPassword;
    private ImageView weChat;
    private ImageView weiBo;

    private WechatReceiver wechatReceiver;

    /**
     * Stays null until the first accepted Weibo tap; onActivityResult needs it to pass the SSO
     * result back into the SDK.
     */
    private SsoHandler mSsoHandler;

    /**
     * These hold the times of the last accepted WeChat and Weibo launches. Because they start at
     * 0, the first tap always passes the interval check.
     */
    private long timeWechat;
    private long timeWeibo;

    private boolean isSupportWechat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Computed once per activity instance. Installing WeChat while this screen is open is not
        // noticed until the activity is recreated.
        isSupportWechat = isWXAppInstalledAndSupported();
        initView();
        initListener();
        // The actions registered here must match the strings in WechatReceiver's switch, or the
        // broadcasts are never delivered to it.
        wechatReceiver = new WechatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat.login.success");
        intentFilter.addAction("wechat.login.failure");
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, intentFilter);
        // The static checkUpdate flag on BaseApplication limits the Umeng update check to one run
        // per process, even when this activity is created again.
        if(!BaseApplication.checkUpdate){
            UmengUpdateAgent.update(this);
            BaseApplication.checkUpdate = true;
        }

    }

    private void initView() {
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login = (TextView) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        weChat = (ImageView) findViewById(R.id.wechat);
        weiBo = (ImageView) findViewById(R.id.weibo);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.login);
        findViewById(R.id.title_left_image).setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        weChat.setOnClickListener(this);
        weiBo.setOnClickListener(this);

        EditText[] editTexts = {
                phone,
                password
        };
        new EmptyTextWatcher(editTexts, login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // checkView shows a toast for the first empty field and returns false, so no
                // request is sent in that case.
                if (checkView()) {
                    sendData();
                }
                break;
            case R.id.register:
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.forget_password:
                Intent intent3 = new Intent(this, CheckPhoneActivity.class);
                startActivity(intent3);
                break;
            case R.id.wechat:
                long curr = System.currentTimeMillis();
                // WeChat launches only when more than 3 seconds have passed and WeChat is
                // supported. An unsupported device gets a toast, but a supported device tapping
                // within the interval is ignored without any message.
                if (curr - timeWechat > TIME_INTERVAL && isSupportWechat) {
                    WechatPlatform.login(this);
                    timeWechat = curr;
                }else if (!isSupportWechat) {
                    Toast.makeText(LoginActivity.this,"请先安装微信",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.weibo:
                curr = System.currentTimeMillis();
                if (curr - timeWeibo > TIME_INTERVAL) {
                    // The returned handler is kept so that onActivityResult can forward the
                    // authorization result to it. On success, loginCallback then starts the server
                    // login.
                    mSsoHandler = SinaPlatform.login(this, loginCallback);
                    timeWeibo = curr;
                }
                break;
        }
    }

    private SinaPlatform.LoginCallback loginCallback = new SinaPlatform.LoginCallback() {
        @Override
        public void onSuccess(Oauth2AccessToken accessToken) {
            // The Weibo uid is sent as the openid, with type 2.
            login(accessToken.getUid(), TYPE_WEIBO);
        }

        @Override
        public void onFail() {

        }
    };

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * 检查输入的内容
     */
    private boolean checkView() {
        // Checks only that each field is non-empty; the phone number format and password length
        // are not validated here.
        boolean result = false;
        if (phone.getText().length() == 0) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (password.getText().length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private void sendData() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // Appending "" converts the Editable text to a String.
        httpEntity.params.put("telephone", phone.getText() + "");
        httpEntity.params.put("password", password.getText() + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                BaseApplication.activityStackManager.cleanAllActivityWithout(LoginActivity.class);
                Intent intent;
                Gson gson = new Gson();
                //验证成功，跳转页面
                User user = gson.fromJson(response, User.class);
                // An empty nick_name sends the user to CompleteMineActivity with the User passed
                // as an extra. On this path BaseApplication.user is not set and the user is not
                // saved. Otherwise the user is stored and saved before NewHomeActivity opens.
                if (TextUtils.isEmpty(user.nick_name)) {
                    intent = new Intent(LoginActivity.this, CompleteMineActivity.class);
                    intent.putExtra(IntentParam.KEY_USER,user);
                } else {
                    BaseApplication.user = user;
                    UserUtil.saveUser(user);
                    intent = new Intent(LoginActivity.this, NewHomeActivity.class);


                }
                // The loading indicator shown in sendData is hidden before the next screen starts
                // and this one finishes.
                hiddenLoading();
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(LoginActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        UserService.Login(this, httpEntity);
    }

    /**
     * Performs the shared server login for both third-party paths. Unlike sendData, it never shows
     * a loading indicator.
     */
    private void login(String openId, int type) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("openid", openId);
        httpEntity.params.put("type", type + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                BaseApplication.activityStackManager.cleanAllActivityWithout(LoginActivity.class);
                Intent intent;
                Gson gson = new Gson();
                User user = gson.fromJson(response, User.class);
                // Unlike password login, the user is stored and saved even when nick_name is
                // empty. In that case they go to CompleteUserActivity with "flag" set to 1.
                if (TextUtils.isEmpty(user.nick_name)) {
                    BaseApplication.user = user;
                    UserUtil.saveUser(user);
                    intent = new Intent(LoginActivity.this, CompleteUserActivity.class);
                    intent.putExtra(IntentParam.KEY_USER, user);
                    intent.putExtra("flag", 1);
                } else {
                    BaseApplication.user = user;
                    UserUtil.saveUser(user);
                    intent = new Intent(LoginActivity.this, NewHomeActivity.class);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                // A failure with code 118 produces no message; every other failure code shows the
                // server's tip.
                if (code != 118) {
                    Toast.makeText(LoginActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                }
            }
        };
        UserService.loginThird(this, httpEntity);
    }

    /**
     * 处理登录
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Other activity results arrive while mSsoHandler is still null and are skipped.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Creates a WeChat API instance and registers the app id, then returns true only if WeChat is
     * installed and its API is supported.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() &&
                msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

    private class WechatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure action is received but does nothing. On success, the Auth parcel in
            // "wechatAuthData" provides the openid, which is sent with type 0.
            switch (intent.getAction()) {
                case "wechat.login.success":
                    WXEntryActivity.Auth auth = intent.getParcelableExtra("wechatAuthData");
                    login(auth.openid, TYPE_WECHAT);
                    break;
                case "wechat.login.failure":
                    break;
            }
        }
    }
}
