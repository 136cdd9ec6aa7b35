/*
 * Sets a new password for the phone number and code passed in by the launching intent. The title
 * bar's right text submits the form: checkView validates both password fields, a loading indicator
 * is shown, and doAction posts the code, phone and both passwords through
 * UserService.ResetPassword. Each callback hides the indicator. Success closes the screen with a
 * toast, while failure shows the server's tip and keeps the form open.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;

import java.util.HashMap;
import java.util.Locale;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 密码
     */
    private EditText password;
    /**
     * 再次输入密码
     */
    private EditText resetPwd;

    /**
     * Both are read from the launching intent's extras in initView. If an extra is absent the
     * field stays null, and null is put into the request params.
     */
    private String code;
    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_reset_password);
        initView ();
    }

    private void initView() {
        password = (EditText) findViewById (R.id.password);
        resetPwd = (EditText) findViewById (R.id.reset_pwd);
        TextView title = (TextView) findViewById (R.id.title_center_text);
        TextView success = (TextView) findViewById (R.id.title_right_text);
        title.setText (getString (R.string.reset_password));
        success.setText (getString (R.string.success));
        success.setOnClickListener (this);
        findViewById (R.id.title_left_image).setOnClickListener (this);

        Intent intent = getIntent ();
        code = intent.getStringExtra (IntentParam.RESET_PWD_CODE);
        telephone = intent.getStringExtra (IntentParam.RESET_PWD_PHONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.title_left_image:
                finish ();
                break;
            case R.id.title_right_text:
                if (checkView ()) {
                    // showLoading runs only after validation passes, and each doAction callback
                    // calls hiddenLoading, so any shown indicator is hidden once a response
                    // arrives.
                    showLoading();
                    doAction ();
                }
                break;
        }
    }

    private boolean checkView() {
        boolean flag = false;
        // Checks run in order and stop at the first failure: empty password, empty repeat,
        // password under 6 characters, repeat under 6. For example, password 123456 with repeat
        // 12345 fails on the last check, and only the toast for that check is shown.
        if (password.getText ().length () == 0) {
            Toast.makeText (this, "密码不能为空", Toast.LENGTH_SHORT).show ();
        } else if (resetPwd.getText ().length () == 0) {
            Toast.makeText (this, "重复密码不能为空", Toast.LENGTH_SHORT).show ();
        } else if (password.getText ().length () < 6) {
            String tip = String.format (Locale.getDefault (), "密码长度不得小于%d位", 6);
            Toast.makeText (this, tip, Toast.LENGTH_SHORT).show ();
        } else if (resetPwd.getText ().length () < 6) {
            String tip = String.format (Locale.getDefault (), "重复密码长度不得小于%d位", 6);
            Toast.makeText (this, tip, Toast.LENGTH_SHORT).show ();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 做数据请求操作
     */
    private void doAction() {
        HttpEntity httpEntity = new HttpEntity ();
        httpEntity.who = this;
        httpEntity.params = new HashMap<> ();
        httpEntity.params.put ("code", code);
        httpEntity.params.put ("telephone", telephone);
        httpEntity.params.put ("password", password.getText () + "");
        httpEntity.params.put ("rep_password", resetPwd.getText () + "");
        httpEntity.httpListener = new HttpEntity.HttpListener () {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText (ResetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show ();
                // finish is reached only on success, so a failed reset leaves both fields filled
                // for another attempt.
                finish ();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText (ResetPasswordActivity.this, responseTip, Toast.LENGTH_SHORT).show ();
            }
        };
        UserService.ResetPassword(this, httpEntity);
    }
}
