/*
 * Verifies the user before a withdrawal password change. It shows the masked phone number and
 * requests a verification code for that phone. It then sends the code with the current pay
 * password through UserService.CheckChangeCashPassword. On success it passes the same code to
 * ChangeCashPasswordActivity and finishes. The forget_cash_password link opens
 * CheckSetCashActivity instead. The phone number and the code request use BaseApplication.user,
 * while the verification request takes its credentials from UserUtil.getUser.
 */
package com.zennovik.laijian.activity.cash;

import android.content.Intent;
import android.os.Bundle;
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
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;

public class CheckChangeCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView phone;
    private EditText code;
    private CodeButton getCode;
    private EditText payPassword;
    private TextView next;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cash_password);
        initView();
        initListener();
    }

    private void initView() {
        phone = (TextView) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (CodeButton) findViewById(R.id.get_code);
        payPassword = (EditText) findViewById(R.id.login_password);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.change_cash_password));
        next = (TextView) findViewById(R.id.title_right_text);
        next.setText(R.string.next);
        user = UserUtil.getUser();
        phone.setText(DataUtil.maskPhone(BaseApplication.user.telephone));
        initCodeView();
        // The next button starts disabled. Both input fields and this button are later handed to
        // EmptyTextWatcher in initListener.
        next.setEnabled(false);

    }

    /**
     * Gives the code button blue text on bg_code_true and enables it, so a code can be requested
     * straight away.
     */
    private void initCodeView() {
        getCode.setTextColor(getCode.getContext().getResources().getColor(R.color.blue));
        getCode.setBackgroundDrawable(getCode.getContext().getResources().getDrawable(R.drawable.bg_code_true));
        getCode.setEnabled(true);
    }

    private void initListener() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.forget_cash_password).setOnClickListener(this);
        getCode.setOnClickListener(this);
        EditText[] editTexts = new EditText[]{payPassword, code};
        new EmptyTextWatcher(editTexts, next);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.forget_cash_password:
                Intent intent = new Intent(this, CheckSetCashActivity.class);
                startActivity(intent);
                break;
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

    /**
     * Checks the code first, then the password, and shows a toast for the first one that is empty.
     */
    private boolean checkView() {
        boolean result = false;
        if (code.getText().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (payPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入提现密码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Public, and called from the get_code button. The telephone must have at least 11 characters,
     * or substring(7, 11) throws StringIndexOutOfBoundsException. Example: "13812345678" yields
     * "13812345678" + "1381" + "5678". GetCodeUtil.md5Password turns that string into the
     * encryption parameter.
     */
    public void getCode() {

        // Signature input: the full number followed by its first four and its digits 8 to 11
        String newPhone = BaseApplication.user.telephone + BaseApplication.user.telephone.substring(0, 4) + BaseApplication.user.telephone.substring(7, 11);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("telephone", BaseApplication.user.telephone);
        httpEntity.params.put("type", "pay_password");
        httpEntity.params.put("encryption", GetCodeUtil.md5Password(newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(CheckChangeCashActivity.this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CheckChangeCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                // Only a failed request calls restart on the code button; a success just shows a
                // toast.
                getCode.restart();
            }
        };
        UserService.SendCode(this, httpEntity);
    }

    private void sendData() {
        final HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("user_id", user.getUser_id());
        httpEntity.params.put("auth_token", user.getAuth_token());
        httpEntity.params.put("pay_password", payPassword.getText() + "");
        httpEntity.params.put("code", code.getText() + "");
        // On success the code is read again from the field when forwarding. It is not taken from
        // the request parameters.
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(CheckChangeCashActivity.this, ChangeCashPasswordActivity.class);
                intent.putExtra(IntentParam.CODE, code.getText() + "");
                startActivity(intent);
                // Finishing means that going back from the new-password screen skips this
                // verification step.
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CheckChangeCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.CheckChangeCashPassword(this, httpEntity);
    }
}
