/*
 * Home-screen base on top of BaseFragmentActivity that keeps its analytics hooks but turns the
 * dialog calls into no-ops. Its private dialog fields hide any of the parent's, and
 * showLoginTimeOutDialog, showLoading and hiddenLoading do nothing here. onDestroy still pops the
 * stack and then defers to the parent.
 */
package com.zennovik.laijian.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.umeng.analytics.MobclickAgent;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.LoadingDialog;

import android.content.pm.ActivityInfo;

public class BaseHomeActivity extends BaseFragmentActivity {

    private Dialog loginTimeOutDialog;
    private LoadingDialog loadingDialog;

    /**
     * The platform calls this two-argument form only for activities declared to persist across
     * reboots; otherwise the inherited one-argument onCreate runs instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // 将Activity的实例加入到堆栈中
        BaseApplication.activityStackManager.pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hasInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loginTimeOutDialog = DataUtil.createLoginTimeOutDialog(this);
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
        hiddenLoading();
        // 结束Activity从堆栈中移除
        BaseApplication.activityStackManager.popActivity(this);
        super.onDestroy();
    }

    /**
     * Empty, so home screens never show the login-timeout dialog through this call.
     */
    @Override
    public void showLoginTimeOutDialog() {
    }

    /**
     * Empty, as is hiddenLoading below, so loading calls on a home screen have no visible effect.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hiddenLoading() {
    }

    private void hasInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            User user = savedInstanceState.getParcelable(IntentParam.KEY_USER);
            if (null != user && null == BaseApplication.user) {
                BaseApplication.user = user;
            }
        }
    }

}
