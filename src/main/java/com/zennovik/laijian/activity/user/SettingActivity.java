/*
 * Runs the settings screen for the logged-in user. It shows the masked phone number, the app
 * version and whether WeChat and Weibo accounts are linked, and opens the sub-screens. On open,
 * checkThird fetches the link state from the server into bindWechat and bindWeibo. Tapping a
 * linked row asks whether to unlink; tapping an unlinked row starts that platform's login. Weibo
 * reports back through loginCallback, after onActivityResult forwards the result to mSsoHandler.
 * WeChat reports back through local broadcasts caught by WechatReceiver. Both paths end in
 * bind(type, true, openId), which changes the label and flag only when the server succeeds.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.cash.CheckChangeCashActivity;
import com.zennovik.laijian.bean.Bind;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.SinaPlatform;
import com.zennovik.laijian.util.thirdPlatform.WechatPlatform;
import com.zennovik.laijian.wxapi.WXEntryActivity;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View left;
    private View exit;
    private View phoneView;
    private View wechatView;
    private View weiboView;
    private View cashManage;
    private View about;
    private View changePassword;
    private LinearLayout changePayword;
    private View feedback;
    private TextView phone;
    private TextView wechat;
    private TextView weibo;
    private TextView version;
    private Dialog dialog;
    private Dialog unbindWechat;
    private Dialog unbindWeibo;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it catches WeChat login results
     * only while this screen exists.
     */
    private WechatReceiver wechatReceiver;
    /**
     * Codes sent as the "type" parameter. bind and unbind treat any code other than TYPE_WEIBO as
     * WeChat.
     */
    private final int TYPE_WECAHT = 0;//绑定微信
    private final int TYPE_WEIBO = 2;//绑定微博

    /**
     * Both flags stay false until the checkThird reply arrives. They change only when the server
     * replies with success. Each one decides whether a tap on its row unlinks or links.
     */
    private boolean bindWeibo;
    private boolean bindWechat;

    /**
     * Set only when a Weibo login starts. While it is null, onActivityResult forwards nothing.
     */
    private SsoHandler mSsoHandler;

    /**
     * The Weibo uid from the token is sent as the openid. A failed login does nothing: no toast
     * and no state change.
     */
    private SinaPlatform.LoginCallback loginCallback = new SinaPlatform.LoginCallback() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            bind(TYPE_WEIBO, true, token.getUid());
        }

        @Override
        public void onFail() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        wechatReceiver = new WechatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the ones the WeChat login flow broadcasts, or
        // WechatReceiver never runs.
        intentFilter.addAction("wechat.login.success");
        intentFilter.addAction("wechat.login.failure");
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, intentFilter);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        left = findView(R.id.title_left_image);
        exit = findView(R.id.setting_exit);
        phoneView = findView(R.id.setting_phone_view);
        wechatView = findView(R.id.setting_wechat_view);
        weiboView = findView(R.id.setting_weibo_view);
        cashManage = findView(R.id.setting_cash_manage);
        about = findView(R.id.setting_about);
        changePassword = findView(R.id.setting_change_password);
        changePayword = (LinearLayout) findView(R.id.setting_change_payword);
        feedback = findView(R.id.setting_feedback);
        phone = (TextView) findView(R.id.setting_phone);
        wechat = (TextView) findView(R.id.setting_wechat);
        weibo = (TextView) findView(R.id.setting_weibo);
        version = (TextView) findView(R.id.setting_version);
        TextView title = (TextView) findView(R.id.title_center_text);
        title.setText(R.string.setting);
        // Confirming calls logout(); cancel just dismisses the dialog.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit)
                .setMessage("是否确定要退出登录？")
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();

        String wechat = getString(R.string.wechat);
        unbindWechat = new AlertDialog.Builder(this)
                .setTitle(R.string.unbind_tip)
                .setMessage(getString(R.string.unbind, wechat, wechat))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlinking needs no account id, so the openid is null.
                        bind(TYPE_WECAHT, false, null);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();

        String weibo = getString(R.string.weibo);
        unbindWeibo = new AlertDialog.Builder(this)
                .setTitle(R.string.unbind_tip)
                .setMessage(getString(R.string.unbind, weibo, weibo))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bind(TYPE_WEIBO, false, null);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void initListener() {
        left.setOnClickListener(this);
        exit.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        cashManage.setOnClickListener(this);
        about.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        feedback.setOnClickListener(this);
        changePayword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.setting_phone_view:
                intent = new Intent(this, ChangePhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_wechat_view:
                // Chooses unlink or link from the flag fetched from the server.
                // WechatPlatform.login only starts the flow; its result arrives later as a
                // broadcast.
                if (bindWechat) {
                    unbindWechat.show();
                } else {
                    WechatPlatform.login(this);
                }
                break;
            case R.id.setting_weibo_view:
                if (bindWeibo) {
                    unbindWeibo.show();
                } else {
                    // The returned handler is kept so onActivityResult can pass the Weibo result
                    // back to it.
                    mSsoHandler = SinaPlatform.login(this, loginCallback);
                }
                break;
            case R.id.setting_about:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_change_payword:
                intent = new Intent(this, CheckChangeCashActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_exit:
                dialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initData() {
        checkThird();
        // Cash management shows only for a seller whose sell status is STATUS_PASS; otherwise it
        // stays as the layout set it.
        if (BaseApplication.user.user_type == User.USER_TYPE_SALER && BaseApplication.user.sell_status == User.STATUS_PASS) {
            cashManage.setVisibility(View.VISIBLE);
        }
        phone.setText(DataUtil.maskPhone(BaseApplication.user.telephone));
        try {
            // Reads this app's versionName for the version label. If the package is not found, the
            // error is logged and the label stays as it was.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            version.setText(getString(R.string.setting_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void checkThird() {
        // Sends the user id and auth token. On success the Bind reply updates the labels and
        // flags. On failure a toast shows and the screen closes, so it is never left without link
        // state.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                Bind bind = gson.fromJson(response, Bind.class);
                checkThird(bind);
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(SettingActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        UserService.checkThird(this, httpEntity);
    }

    private void checkThird(Bind bind) {
        // A value of 1 means linked; any other value, 0 included, means not linked.
        bindWechat = bind.weixin == 1;
        bindWeibo = bind.weibo == 1;
        if (bindWeibo) {
            weibo.setText(R.string.bind_true);
        } else {
            weibo.setText(R.string.bind_false);
        }
        if (bindWechat) {
            wechat.setText(R.string.bind_true);
        } else {
            wechat.setText(R.string.bind_false);
        }
    }

    private void logout() {
        // The server logout request is sent with no listener, and local state is cleared at once
        // without waiting for the reply. After this, BaseApplication.user is null. LoginActivity
        // starts before the stack is cleared, so the login screen is the one activity that
        // remains.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        UserService.logout(this, httpEntity);
        UserService.logoutCyvabex();
        BaseApplication.user = null;
        UserUtil.deleteUser();
        Toast.makeText(this, R.string.exit_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        BaseApplication.activityStackManager.cleanAllActivityWithout(LoginActivity.class);
    }

    /**
     * Sends a link request when bind is true and an unlink request otherwise. openId is used only
     * for a link.
     */
    private void bind(int type, boolean bind, String openId) {
        if (bind) {
            bind(type, openId);
        } else {
            unbind(type);
        }
    }

    /**
     * Sends the user id, auth token, openid and type. On success, the matching label shows as
     * linked and its flag turns true. On failure, only a toast shows and the state stays the same.
     */
    private void bind(final int type, String openId) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("openid", openId);
        httpEntity.params.put("type", type + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                if (type == TYPE_WEIBO) {
                    weibo.setText(R.string.bind_true);
                    bindWeibo = true;
                } else {
                    wechat.setText(R.string.bind_true);
                    bindWechat = true;
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(SettingActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.bindThird(this, httpEntity);
    }

    /**
     * The same request as bind but without openid. On success, the matching label shows as not
     * linked and its flag turns false.
     */
    private void unbind(final int type) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("type", type + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                if (type == TYPE_WEIBO) {
                    weibo.setText(R.string.bind_false);
                    bindWeibo = false;
                } else {
                    wechat.setText(R.string.bind_false);
                    bindWechat = false;
                }
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(SettingActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.unbindThird(this, httpEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on only after a Weibo login has started; the SSO handler needs it to
        // finish authorisation.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * On success it reads the Auth parcelable from the "wechatAuthData" extra and links its openid
     * as WeChat. On failure it only hides the loading view.
     */
    private class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "wechat.login.success":
                    WXEntryActivity.Auth auth = intent.getParcelableExtra("wechatAuthData");
                    bind(TYPE_WECAHT, true, auth.openid);
                    break;
                case "wechat.login.failure":
                    hiddenLoading();
                    break;
            }
        }
    }
}
