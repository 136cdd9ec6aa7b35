/*
 * Final step of a withdrawal. It reads the pay type, amount, real name and account passed by the
 * Alipay or WeChat form, waits for the grid password field to fill, and submits everything through
 * UserService.withdraw. Completing the password triggers cash directly; there is no confirm
 * button. On success it opens CashSuccessActivity, broadcasts "action.cash" and finishes. On
 * failure code 103 it offers a dialog to reset the pay password or retry, and on any other failure
 * it finishes.
 */
package com.zennovik.laijian.activity.cash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;

import java.util.HashMap;

public class CashMoneyActivity extends BaseActivity implements View.OnClickListener {
    private GridPasswordView password;
    private int type;
    private int money;
    private String account;
    private String trueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_money);
        // Missing extras fall back to 0 for type and money. The account is null when this screen
        // is launched from the WeChat form, which sets no ACCOUNT extra.
        type = getIntent().getIntExtra(IntentParam.TYPE,0);
        money = getIntent().getIntExtra(IntentParam.MONEY,0);
        trueName = getIntent().getStringExtra(IntentParam.TRUE_NAME);
        account = getIntent().getStringExtra(IntentParam.ACCOUNT);
        initView();
        initListener();
    }

    private void initView() {
        password = (GridPasswordView) findViewById(R.id.password);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.request_cash));
    }



    private void initListener() {
        password.setOnPasswordChangedListener(new passwordChangeListener());
        findViewById(R.id.title_left_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }


    /**
     * The loading indicator shows before the request, and each callback path and each dialog
     * button calls hiddenLoading. Amount and type are sent as decimal strings, so money 150
     * becomes "150". user_id and auth_token come from the shared BaseApplication.user.
     */
    private void cash( String psw) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("money",money+"");
        httpEntity.params.put("pay_type",type+"");
        httpEntity.params.put("pay_password",psw);
        httpEntity.params.put("true_name",trueName);
        httpEntity.params.put("account",account);
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(CashMoneyActivity.this,CashSuccessActivity.class);
                startActivity(intent);
                hiddenLoading();
                Intent cash = new Intent("action.cash");
                sendBroadcast(cash);
                Log.i("---->", "成功");
                CashMoneyActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CashMoneyActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
                // Only code 103 keeps the screen open so the password can be entered again; every
                // other failure closes it after the toast.
                if (code == 103) {
                    showDialog();
                } else {
                    CashMoneyActivity.this.finish();
                }

            }
        };
        UserService.withdraw(this, httpEntity);
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.password_error));
        builder.setPositiveButton(getString(R.string.forget_password), new builderListener(true));
        builder.setNegativeButton(getString(R.string.cancel), new builderListener(false));
        builder.show();
    }

    /**
     * onTextChanged only logs. onInputFinish sends a request each time the grid is completely
     * filled.
     */
    private class passwordChangeListener implements GridPasswordView.OnPasswordChangedListener {

        @Override
        public void onTextChanged(String psw) {
            Log.i(TAG, "onTextChanged");

        }

        @Override
        public void onInputFinish(String psw) {
            Log.i(TAG, "onInputFinish");
            cash(psw);
        }
    }

    /**
     * goForgetPassword gives the button its role: true for the positive forget-password button,
     * false for cancel.
     */
    private class builderListener implements DialogInterface.OnClickListener {
        private boolean goForgetPassword = false;

        private builderListener(boolean isGoForgetPassword) {
            goForgetPassword = isGoForgetPassword;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive: open CheckChangeCashActivity to verify and reset the pay password, then
            // leave this screen. Negative: clear the grid so that a newly completed password fires
            // onInputFinish again.
            if (goForgetPassword) {
                hiddenLoading();
                dialog.dismiss();
                Intent intent = new Intent(CashMoneyActivity.this, CheckChangeCashActivity.class);
                startActivity(intent);
                CashMoneyActivity.this.finish();
            } else {
                hiddenLoading();
                dialog.dismiss();
                password.clearPassword();

            }
        }
    }
}
