package cc.cybevel.lib.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

/**
 * Base activity: TAG, typed findView, keyboard helpers and a plain loading indicator that
 * subclasses may replace.
 */
public class LibBaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected InputMethodManager imm;

    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Shows a spinner over the screen. Does nothing while finishing or when already shown.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loading == null) {
            loading = new Dialog(this);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loading.setContentView(new ProgressBar(this));
            loading.setCanceledOnTouchOutside(false);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * Safe to call at any time, also when showLoading never ran.
     */
    public void hiddenLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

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
