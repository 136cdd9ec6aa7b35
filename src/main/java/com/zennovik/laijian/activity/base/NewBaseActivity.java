/*
 * Base activity that registers itself in the application's activity stack for its whole lifetime,
 * locks portrait orientation, tints the system bars once the layout is set, reports resume and
 * pause to the analytics agent, and owns a login timeout dialog. It saves the signed-in user into
 * instance state and restores it into BaseApplication.user after the process is recreated. It also
 * offers helpers that show or hide the soft keyboard for the focused view.
 */
package com.zennovik.laijian.activity.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;

public class NewBaseActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();

    private Dialog loginTimeOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed here and popped in onDestroy, so the stack holds this activity from creation
        // until destruction.
        BaseApplication.activityStackManager.pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before super.onCreate, so BaseApplication.user is back in place before any restored
        // fragments are created.
        hasInstanceState(savedInstanceState);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        super.onCreate(savedInstanceState);
        loginTimeOutDialog = DataUtil.createLoginTimeOutDialog(this);
    }

    /**
     * Tinting hooks setContentView(int) because it reads the first child of the content frame,
     * which exists only after the layout is inflated; the View overloads do not tint.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isTintEnabled()) {
            tintEnabled();
        }
    }


    /**
     * Subclasses return false to keep the default system bars.
     */
    protected boolean isTintEnabled() {
        return true;
    }

    private void tintEnabled() {
        // The translucent status and navigation flags exist only from KitKat on; earlier versions
        // are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window mWindow = getWindow();
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintDrawable(getResources().getDrawable(R.drawable.top_bar));
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            View rootView = viewGroup.getChildAt(0);
            if (rootView != null && rootView instanceof ViewGroup) {
                ViewGroup viewParent = (ViewGroup) rootView;
                // fitsSystemWindows pads the root clear of the translucent bars so content is not
                // drawn beneath them; clipToPadding false still lets children draw into that
                // padding.
                viewParent.setFitsSystemWindows(true);
                viewParent.setClipToPadding(false);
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
        // A dialog that is still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (loginTimeOutDialog != null && loginTimeOutDialog.isShowing()) {
            loginTimeOutDialog.dismiss();
        }

        BaseApplication.activityStackManager.popActivity(this);
        super.onDestroy();
    }

    public void showLoginTimeOutDialog() {
        // Skips the call if the dialog is already showing, and never shows it on a finishing
        // activity, where attaching a dialog window can fail.
        if (loginTimeOutDialog != null && !loginTimeOutDialog.isShowing()) {
            if (!this.isFinishing()) {
                loginTimeOutDialog.show();
            }
        }
    }

    private void hasInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            User user = savedInstanceState.getParcelable(IntentParam.KEY_USER);
            // Only fills an empty static user, so the user of a live session is never replaced by
            // a saved copy.
            if (user != null && BaseApplication.user == null) {
                BaseApplication.user = user;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that hasInstanceState can restore the user if the process is killed while this
        // activity is in the background.
        if (BaseApplication.user != null) {
            outState.putParcelable(IntentParam.KEY_USER, BaseApplication.user);
        }
    }

    /**
     * Fetched in onCreate and null before that.
     */
    protected InputMethodManager imm;

    /**
     * Needs a focused view; otherwise it logs a warning and does nothing, as hideKeyboard does
     * too.
     */
    protected void showKeyboard() {
        if (imm != null && getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        } else {
            Log.w(TAG, "imm is null or can not find current focus");
        }
    }

    protected void hideKeyboard() {
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            Log.w(TAG, "imm is null or can not find current focus");
        }
    }
}
