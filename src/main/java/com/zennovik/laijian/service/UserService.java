/*
 * Static wrappers for account, login, password, phone-binding and wallet endpoints. Most hand the
 * caller's HttpEntity straight to DefaultService.doService with a fixed verb and an HttpUrl
 * constant. Register, Login and loginThird go through doServiceWithPushId instead. It reads a push
 * channel id from shared preferences on a worker thread, adds it and a client system value to the
 * entity's params, then posts the request back to the calling thread. loginCyvabex and
 * logoutCyvabex call LoginDelegate separately from the HTTP requests, and logout also resets the
 * app-wide message counter.
 */
package com.zennovik.laijian.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.HttpEntity.Method;
import com.zennovik.laijian.common.HttpUrl;

public class UserService {

    private final static String TAG = UserService.class.getSimpleName();

    /**
     * These codes choose the URL inside doServiceWithPushId. Any other value reaches the default
     * branch, and then no request is sent at all.
     */
    private final static int TYPE_REGISTER = 1;
    private final static int TYPE_LOGIN = 2;
    private final static int TYPE_THIRD = 3;

    /**
     * 获取个人信息
     *
     * @param context
     * @param httpEntity
     */
    public static void getInfo(Context context, HttpEntity httpEntity) {
        // POSTs to MINE, while mine() further down reads the same constant with GET.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.MINE,null);
    }

    public static void Login(Context context, HttpEntity httpEntity) {
        doServiceWithPushId(context, httpEntity, TYPE_LOGIN);
    }

    public static void loginCyvabex() {
        // Reads BaseApplication.user without a null check, so it must only be called once a user
        // is set; otherwise it throws NullPointerException. The user id is passed as both the
        // first and the second argument, followed by a fixed server string.
        LoginDelegate.login(BaseApplication.user.user_id, BaseApplication.user.user_id, "sudp:ae.justalkcloud.com:9851");
    }

    /**发送验证码
     * @param context
     * @param httpEntity*/
    public static void SendCode(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.SEND_CODE,null);
    }
    /**验证验证码
     * @param context
     * @param httpEntity*/
    public static void CheckCode(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.CHECK_CODE,null);
    }
    /**用户注册
     * @param context
     * @param httpEntity*/
    public static void Register(Context context, HttpEntity httpEntity) {
        // Register, Login and loginThird do not send right away. The request waits until the push
        // channel lookup in doServiceWithPushId has finished.
        doServiceWithPushId(context, httpEntity, TYPE_REGISTER);
    }

    /**修改密码
     * @param context
     * @param httpEntity*/
    public static void ChangePassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHANGE_PWD,null);

    }
    /**重置密码
     * @param context
     * @param httpEntity*/
    public static void ResetPassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.RESET_PWD,null);
    }
    /**上传图片
     * @param context
     * @param httpEntity*/
    public static void Upfile(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.UPFILE,null);
    }
    /**完善个人资料
     * @param context
     * @param httpEntity*/
    public static void CompleteMine(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.COMPLETE_MINE,null);
    }
    /**第三方登录 */
    public static void loginThird(Context context, HttpEntity httpEntity) {
        doServiceWithPushId(context, httpEntity, TYPE_THIRD);
    }
    /**绑定 */
    public static void bindThird(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.BIND,null);
    }
    /**第三方登录-解除绑定 */
    public static void unbindThird(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.UNBIND,null);
    }
    /**获取第三方用户是否已经绑定手机 */
    public static void checkThird(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHECK_THIRD,null);
    }

    public static void logout(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.LOGOUT,null);
        // The counter is reset as soon as doService returns, and the reset does not depend on
        // whether the logout request succeeds.
        BaseApplication.messageCount = 0;
    }

    public static void logoutCyvabex() {
        LoginDelegate.logout();
    }

    /**修改登陆手机号*/
    public static void ChangePhone(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHANGE_PHONE_PASSWORD,null);
    }
    /**修改绑定手机号*/
    public static void changeBindPhone(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHANGE_PHONE,null);
    }
    /**我的-绑定手机号*/
    public static void BindPhone(Context context, HttpEntity httpEntity) {
        // Posts to COMPLETE_MINE, the same constant CompleteMine uses, so only the entity's params
        // tell the two requests apart.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.COMPLETE_MINE,null);
    }
    /**验证第一次提现设置支付密码 */
    public static void CheckSetCashPassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHECK_SET_CASH,null);
    }
    /**第一次提现设置支付密码 */
    public static void SetCashPassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.SET_CASH, null);
    }
    /**验证忘记支付密码 */
    public static void CheckChangeCashPassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CHECK_CHANGE_CASH,null);
    }
    /**修改提现密码 */
    public static void ChangeCashPassword(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.SET_CASH,null);
    }

    /**账户明细*/
    public static void mineAccount(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.BALANCE,null);
    }

    /**查看用户资料*/
    public static void lookUser(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.LOOK_USER,null);
    }
    /**个人中心-个人信息*/
    public static void mine(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.GET, httpEntity,
                HttpUrl.MINE,null);
    }
    /**获取用户图片*/
    public static void imageData(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.GET, httpEntity,
                HttpUrl.USER_ATTACHMENT,null);
    }
    /**举报用户*/
    public static void report (Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.REPORT_USER,null);
    }
    /**提现*/
    public static void withdraw (Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.WITHDRAW,null);
    }

    /**
     * 带pushid进行网络请求
     *
     * @param context
     * @param httpEntity
     * @param type
     *            ：请求类型（登录、注册、第三方登录
     */
    private static void doServiceWithPushId(final Context context,
                                            final HttpEntity httpEntity, final int type) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. Posting through the handler makes doService run back
        // on that thread rather than on the worker.
        final Handler handler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                long markTime = System.currentTimeMillis();
                String channelId;
                // Rereads the preference until pushChannelId is non-empty, or until more than 1000
                // ms have passed. A missing key returns the default "0", which is non-empty, so
                // the loop ends on the first pass. Only a stored empty string keeps it polling for
                // about a second, after which "" is sent.
                while (true) {
                    SharedPreferences sharedPreferences = context
                            .getSharedPreferences("baiduPush", 0);
                    channelId = sharedPreferences.getString("pushChannelId",
                            "0");
                    if (!TextUtils.isEmpty(channelId))
                        break;
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - markTime > 1000)
                        break;
                }
                // The params map is written from the worker thread, so it must be non-null. These
                // two puts overwrite any values the caller stored under the same keys.
                httpEntity.params.put("channel_id", channelId);
                httpEntity.params.put("client_system", "2");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // TYPE_REGISTER, TYPE_LOGIN and TYPE_THIRD map to REGISTER, LOGIN and
                        // LOGIN_THIRD; all three are POST requests with null as the last argument.
                        switch (type) {
                            case TYPE_REGISTER:
                                DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                                        HttpUrl.REGISTER,null);
                                break;
                            case TYPE_LOGIN:
                                DefaultService.doService(context, Method.POST,
                                        httpEntity, HttpUrl.LOGIN,null);
                                break;
                            case TYPE_THIRD:
                                DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                                        HttpUrl.LOGIN_THIRD,null);
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        };
        // The worker thread is started and not joined, so this method returns before the request
        // has been sent.
        thread.start();
    }
}
