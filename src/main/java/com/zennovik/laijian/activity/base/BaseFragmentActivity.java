/*
 * Lifecycle base for fragment-hosting activities, matching BaseActivity: stack registration from
 * onCreate to onDestroy, a portrait lock, saved-user restore and analytics on resume and pause. It
 * tints translucent system bars after setContentView(int) but leaves the layout root's background
 * as it is. It keeps only a login-timeout dialog and has no loading dialog of its own.
 */
package com.zennovik.laijian.activity.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cc.cybevel.lib.base.LibBaseFragmentActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;

import android.content.pm.ActivityInfo;

public class BaseFragmentActivity extends LibBaseFragmentActivity {

    private Dialog loginTimeOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 将Activity的实例加入到堆栈中
        BaseApplication.activityStackManager.pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Restores the user before super.onCreate so base and subclass code already see it.
        hasInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // May be null; every use checks it.
        loginTimeOutDialog = DataUtil.createLoginTimeOutDialog(this);
    }

    /**
     * Override to return false to keep the default bars; checked on each setContentView(int).
     */
    protected boolean isTintEnabled() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isTintEnabled()) {
            tintEnabled();
        }
    }

    /**
     * addFlags ORs each flag in, the same result as setFlags with an equal mask.
     */
    private void tintEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = getWindow();

            //透明状态、导航栏
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 激活导航栏设置
            tintManager.setNavigationBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setTintDrawable(getResources().getDrawable(R.drawable.home_top_bar));

            // The layout root is padded by the bar sizes so content is not covered, and children
            // can still draw into that padding.
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            View rootView = viewGroup.getChildAt(0);
            if (rootView != null) {
                if (rootView instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup) rootView;
                    viewParent.setFitsSystemWindows(true);
                    viewParent.setClipToPadding(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is popped and destroyed.
        if (loginTimeOutDialog != null && loginTimeOutDialog.isShowing()) {
            loginTimeOutDialog.dismiss();
        }
        // 结束Activity从堆栈中移除
        BaseApplication.activityStackManager.popActivity(this);
        super.onDestroy();
    }

    public void showLoginTimeOutDialog() {
        // Unlike the BaseActivity version, it also skips showing while the activity is finishing.
        if (loginTimeOutDialog != null && !loginTimeOutDialog.isShowing() && !isFinishing()) {
            loginTimeOutDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when non-null; hasInstanceState reads it back.
        if (null != BaseApplication.user) {
            outState.putParcelable(IntentParam.KEY_USER, BaseApplication.user);
        }
    }

    /**
     * Fills the static user only when it is empty, so a live user wins over the saved copy.
     */
    private void hasInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            User user = savedInstanceState.getParcelable(IntentParam.KEY_USER);
            if (null != user && null == BaseApplication.user) {
                BaseApplication.user = user;
            }
        }
    }

}
