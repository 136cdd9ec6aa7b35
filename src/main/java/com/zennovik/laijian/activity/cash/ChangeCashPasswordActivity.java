/*
 * Last step of resetting the withdrawal password. It takes the verification code handed over in
 * the CODE extra by CheckChangeCashActivity, asks for the new password twice, and submits both
 * with the code through UserService.ChangeCashPassword. The title bar's right text acts as the
 * commit button and sends only when the two entries match. A success toast closes the screen; a
 * failure toast leaves it open for another try.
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
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.UserUtil;

import java.util.HashMap;

public class ChangeCashPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText cashPassword;
    private EditText sureCashPassword;
    private User user;
    /**
     * Verification code from the previous screen. It is null if the extra is absent, and it is
     * sent as it is.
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
        // Credentials for the request come from UserUtil.getUser and are read once, here.
        user = UserUtil.getUser();
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.set_cash_password));
        TextView commit = (TextView) findViewById(R.id.title_right_text);
        commit.setText(getString(R.string.commit));
        commit.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        code = getIntent().getStringExtra(IntentParam.CODE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkPassword()) {
                    sendData();
                }
                break;
        }
    }

    /**
     * Only equality is compared, with TextUtils.equals. Length and content are not checked here,
     * and two empty fields count as equal.
     */
    private boolean checkPassword() {
        boolean result = false;
        if (!TextUtils.equals(cashPassword.getText().toString(), sureCashPassword.getText().toString())) {
            Toast.makeText(this, R.string.password_no_equal, Toast.LENGTH_SHORT).show();

        } else {
            result = true;
        }
        return result;


    }

    private void sendData() {
        final HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", user.getUser_id());
        httpEntity.params.put("auth_token", user.getAuth_token());
        // Appending "" turns the Editable into its String text. Both entries are sent, so the
        // server also receives the confirmation.
        httpEntity.params.put("pay_password", cashPassword.getText() + "");
        httpEntity.params.put("rep_pay_password", sureCashPassword.getText() + "");
        httpEntity.params.put("code", code);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(ChangeCashPasswordActivity.this, getString(R.string.set_cash_pwd_success), Toast.LENGTH_SHORT).show();
                finish();
            }


            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(ChangeCashPasswordActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.ChangeCashPassword(this, httpEntity);
    }

}
