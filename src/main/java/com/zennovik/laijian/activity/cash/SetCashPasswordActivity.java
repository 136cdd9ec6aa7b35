/*
 * Lets the user enter the withdrawal password twice as the last step after code verification. Once
 * both inputs are non-empty and equal, both values are sent to UserService.SetCashPassword with
 * the code received under IntentParam.CODE. On success the cached user is marked as having a pay
 * password, saved, and the screen closes.
 */
package com.zennovik.laijian.activity.cash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.UserUtil;

import java.util.HashMap;

/**
 * @Description 设置提现密码activity
 */
public class SetCashPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText cashPassword;
    private EditText sureCashPassword;
    private User user;
    /**
     * This is the code verified on the previous screen. getStringExtra returns null if the extra
     * is absent, and that value is sent as-is.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cash_password);
        initView();
    }

    private void initView() {
        cashPassword = (EditText) findViewById(R.id.cash_password);
        sureCashPassword = (EditText) findViewById(R.id.sure_cash_password);
        user = UserUtil.getUser();
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.set_cash_password));
        TextView commit = (TextView) findViewById(R.id.title_right_text);
        commit.setText(getString(R.string.commit));
        commit.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // The code is read once at creation and then kept for sendData.
        code = getIntent().getStringExtra(IntentParam.CODE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkView()) {
                    sendData();
                }
                break;
        }
    }

    private boolean checkView() {
        boolean valid = false;
        if (cashPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入提现密码", Toast.LENGTH_SHORT).show();
        } else if (sureCashPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入确认提现密码", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(cashPassword.getText().toString(), sureCashPassword.getText().toString())) {
            Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void sendData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", user.getUser_id());
        httpEntity.params.put("auth_token", user.getAuth_token());
        httpEntity.params.put("pay_password", cashPassword.getText() + "");
        // The confirmation is sent too, so the server receives both entries.
        httpEntity.params.put("rep_pay_password", sureCashPassword.getText() + "");
        httpEntity.params.put("code", code);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // The flag is set on BaseApplication.user and then saved with UserUtil.saveUser,
                // so the change outlives this process. The request itself used the user from
                // UserUtil.getUser().
                BaseApplication.user.have_pay_password = 1;
                UserUtil.saveUser(BaseApplication.user);
                Toast.makeText(SetCashPasswordActivity.this, getString(R.string.set_cash_pwd_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(SetCashPasswordActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.SetCashPassword(this, httpEntity);
    }
}
