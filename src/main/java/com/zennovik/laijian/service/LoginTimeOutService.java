/*
 * Shows the login-timeout dialog on whichever base activity type the context is;
 * BaseFragmentActivity is checked first, and any other context is ignored.
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseFragmentActivity;

/**
 * 登入超时服务
 */
public class LoginTimeOutService {

    public static void loginTimeOut(Context context) {
        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseFragmentActivity = ((BaseFragmentActivity) context);
            baseFragmentActivity.showLoginTimeOutDialog();
        } else if (context instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity) context);
            baseActivity.showLoginTimeOutDialog();
        }
    }
}
