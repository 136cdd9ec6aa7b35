/*
 * Verifies a phone number the user types by sending it an SMS code of type pay_password and
 * checking the entered code, then hands the number and code to ResetPasswordActivity. The code
 * button and the next action each read the EditText fields at the moment they run, so no number is
 * stored between the two requests. A loading indicator is shown before the check request and
 * hidden in both of its callbacks; the send-code request shows none. Unlike ChangePhoneActivity,
 * no signed-in user is read: every parameter comes from the form or from constants.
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
import com.zennovik.laijian.util.ChangeGetCode;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText bindPhone;
    private EditText code;
    private CodeButton getCode;
    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone);
        initView();
        initListener();
    }

    private void initView() {
        bindPhone = (EditText) findViewById(R.id.bind_phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (CodeButton) findViewById(R.id.get_code);
        next = (TextView) findViewById(R.id.title_right_text);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.check_phone));
        next.setText(getString(R.string.next));
        // The title-bar next action starts disabled; the EmptyTextWatcher on both fields is the
        // only thing wired to it in this class.
        next.setEnabled(false);
    }


    private void initListener() {
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // bindPhone is watched twice: ChangeGetCode ties its text to the code button, and it is
        // also one of the two fields passed to EmptyTextWatcher.
        bindPhone.addTextChangedListener(new ChangeGetCode(getCode));
        EditText[] editTexts = {bindPhone, code};
        new EmptyTextWatcher(editTexts, next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkView()) {
                    // showLoading here pairs with hiddenLoading in both checkCode callbacks; this
                    // last case has no break, so control simply leaves the switch.
                    showLoading();
                    checkCode();
                }
        }
    }

    private boolean checkView() {
        // The phone is tested before the code, so when both are empty only the phone toast
        // appears.
        if (bindPhone.getText().length() == 0) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (code.getText().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void getCode() {
        String acceptPhoneNum = bindPhone.getText().toString();
        // Same signature scheme as ChangePhoneActivity but over the typed number: 13900001111
        // becomes 13900001111 + 1390 + 1111 before hashing, and substring(7, 11) requires at least
        // 11 characters in the field.
        String newPhone = acceptPhoneNum + acceptPhoneNum.substring(0, 4) + acceptPhoneNum.substring(7, 11);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("telephone", bindPhone.getText() + "");
        httpEntity.params.put("type", "pay_password");
        httpEntity.params.put("encryption", GetCodeUtil.md5Password(newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(CheckPhoneActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int scode, String errorMessage) {
                Toast.makeText(CheckPhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.SendCode(this, httpEntity);
    }

    /**
     * Both fields are read again inside the success callback, so ResetPasswordActivity gets
     * whatever the fields hold when the reply arrives, not necessarily what was sent.
     */
    public void checkCode() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("telephone", bindPhone.getText() + "");
        httpEntity.params.put("code", code.getText() + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                hiddenLoading();
                Intent intent = new Intent(CheckPhoneActivity.this, ResetPasswordActivity.class);
                intent.putExtra(IntentParam.RESET_PWD_CODE, code.getText() + "");
                intent.putExtra(IntentParam.RESET_PWD_PHONE, bindPhone.getText() + "");
                startActivity(intent);
                // Finishing removes the verification step from the back stack once the code is
                // accepted.
                finish();
            }

            @Override
            public void onFailure(int scode, String errorMessage) {
                hiddenLoading();
                Toast.makeText(CheckPhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.CheckCode(this, httpEntity);
    }
}
