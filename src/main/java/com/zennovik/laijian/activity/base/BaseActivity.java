/*
 * Base for plain activities: each instance is pushed onto the app-wide activity stack in onCreate
 * and popped in onDestroy, locks itself to portrait, restores the static logged-in user from saved
 * state, and reports resume and pause to MobclickAgent analytics. When a layout resource is set,
 * on KitKat and later it makes the status and navigation bars translucent, paints them with the
 * home_top_bar drawable and pads the layout root so content sits below them. It owns a loading
 * dialog and a login-timeout dialog, and dismisses both in onDestroy before leaving the stack.
 */
package com.zennovik.laijian.activity.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cc.cybevel.lib.base.LibBaseActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.LoadingDialog;

public class BaseActivity extends LibBaseActivity {

    protected LoadingDialog loadingDialog;
    private Dialog loginTimeOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 将Activity的实例加入到堆栈中
        BaseApplication.activityStackManager.pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before super.onCreate, so BaseApplication.user is already restored when the library
        // base class and subclass code run.
        hasInstanceState(savedInstanceState);
        // Created before super.onCreate, so showLoading and hiddenLoading never see a null
        // loadingDialog once creation has started.
        loadingDialog = new LoadingDialog(this);
        super.onCreate(savedInstanceState);
        // May be null, which is why showLoginTimeOutDialog and onDestroy check it.
        loginTimeOutDialog = DataUtil.createLoginTimeOutDialog(this);
    }

    /**
     * Subclasses return false to keep the default system bars; it is read on every
     * setContentView(int) call.
     */
    protected boolean isTintEnabled() {
        return true;
    }

    /**
     * Only the layout-resource overload is overridden, so a View passed straight to setContentView
     * gets no tinting.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isTintEnabled()) {
            tintEnabled();
        }
    }

    /**
     * The translucent flags let the window draw under both bars, and SystemBarTintManager then
     * places the home_top_bar drawable behind each bar.
     */
    private void tintEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = getWindow();

            //透明状态、导航栏
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 激活导航栏设置
            tintManager.setNavigationBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setTintDrawable(getResources().getDrawable(R.drawable.home_top_bar));

            // The inflated layout is the first child of android.R.id.content; fitsSystemWindows
            // pads it by the bar sizes so content is not covered, clipToPadding false still lets
            // children draw into that padding, and its background becomes the touming color
            // resource.
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            View rootView = viewGroup.getChildAt(0);
            if (rootView != null) {
                if (rootView instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup) rootView;
                    viewParent.setBackground(getResources().getDrawable(R.color.touming));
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
        if (loginTimeOutDialog != null && loginTimeOutDialog.isShowing()) {
            loginTimeOutDialog.dismiss();
        }
        hiddenLoading();
        // 结束Activity从堆栈中移除
        BaseApplication.activityStackManager.popActivity(this);
        super.onDestroy();
    }

    public void showLoginTimeOutDialog() {
        if (loginTimeOutDialog != null && !loginTimeOutDialog.isShowing()) {
            loginTimeOutDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // The isFinishing check avoids showing a dialog on a window that is being torn down.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hiddenLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-null; hasInstanceState reads it back on recreation.
        if (null != BaseApplication.user) {
            outState.putParcelable(IntentParam.KEY_USER, BaseApplication.user);
        }
    }

    /**
     * After the process has been killed the static user is null and takes the saved copy, but a
     * user already in memory is never replaced.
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
