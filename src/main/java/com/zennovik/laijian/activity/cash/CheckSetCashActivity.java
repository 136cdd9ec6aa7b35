/*
 * Checks the user's identity with an SMS code and the login password before a withdrawal password
 * is set. The masked phone number is shown, the code is requested through UserService.SendCode,
 * and on submit both fields must be non-empty before UserService.CheckSetCashPassword is called.
 * On success it opens SetCashPasswordActivity, passes on the entered code, and finishes. The
 * submit button starts disabled, and EmptyTextWatcher is given the two inputs along with that
 * button.
 */
package com.zennovik.laijian.activity.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.Code;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;

/**
 * @Description 提现  验证码
 */
public class CheckSetCashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the SMS verification code input. It is also read again after a successful check, so
     * the same code can be forwarded.
     */
    private EditText code;
    private TextView next;
    private EditText loginPassword;
    private TextView phone;
    private CodeButton getCode;
    private TextView yanzhengma_huan;
    private ImageView yanzhengma_img;
    private User user;
    private Code ccode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the change-phone layout. Only the title, the right-hand button text and the
        // listeners are changed for this screen.
        setContentView(R.layout.activity_change_phone);
        initView();
        initListener();
    }

    private void initView() {
        phone = (TextView) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (CodeButton) findViewById(R.id.get_code);
        loginPassword = (EditText) findViewById(R.id.login_password);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.set_cash_password));
        next = (TextView) findViewById(R.id.title_right_text);
        next.setText(getString(R.string.submit));
        // This user supplies the id and token for sendData, while the phone number below is read
        // from BaseApplication.user.
        user = UserUtil.getUser();
        // Masks the middle of the number, for example "13812345678" gives "138" and "5678", shown
        // as "138****5678". Any number shorter than 8 characters makes substring(7) throw.
        String prefix = BaseApplication.user.telephone.substring(0, 3);
        String suffix = BaseApplication.user.telephone.substring(7);
        phone.setText(prefix + "****" + suffix);
        initCodeView();
        // Starts disabled. The EmptyTextWatcher created in initListener receives both inputs and
        // this button.
        next.setEnabled(false);
    }

    private void initCodeView() {
        getCode.setTextColor(getCode.getContext().getResources().getColor(R.color.blue));
        getCode.setBackgroundDrawable(getCode.getContext().getResources().getDrawable(R.drawable.bg_code_true));
        getCode.setEnabled(true);
    }

    private void initListener() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        next.setOnClickListener(this);
        getCode.setOnClickListener(this);
        EditText[] editTexts = new EditText[]{loginPassword, code};
        // The watcher is not kept in a field. It is built only so it can be handed the password
        // and code inputs together with the submit button.
        new EmptyTextWatcher(editTexts, next);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // The request is sent only when both inputs are non-empty. The code field is
                // checked first, so its message wins when both are empty.
                if (checkView()) {
                    sendData();
                }
                break;
        }
    }

    private boolean checkView() {
        boolean valid = false;
        if (code.getText().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (loginPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void getCode() {
        // Builds the string that is hashed for the "encryption" parameter: the full number, then
        // its first four characters, then characters 7 to 10. For "13812345678" this is
        // "13812345678" + "1381" + "5678". The number needs at least 11 characters or
        // substring(7,11) throws.
        String newPhone = BaseApplication.user.telephone + BaseApplication.user.telephone.substring(0,4) + BaseApplication.user.telephone.substring(7,11);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("telephone", BaseApplication.user.telephone);
        httpEntity.params.put("type", "pay_password");
        httpEntity.params.put("encryption", GetCodeUtil.md5Password(newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(CheckSetCashActivity.this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CheckSetCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                // After a failed send, restart is called on the CodeButton.
                getCode.restart();
            }
        };
        UserService.SendCode(this, httpEntity);
    }

    private void sendData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", user.getUser_id());
        httpEntity.params.put("auth_token", user.getAuth_token());
        // Appending "" turns the Editable into a String for the parameter map.
        httpEntity.params.put("password", loginPassword.getText() + "");
        httpEntity.params.put("code", code.getText() + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Intent intent = new Intent(CheckSetCashActivity.this, SetCashPasswordActivity.class);
                // The verified code is passed on because SetCashPasswordActivity sends it again as
                // "code" together with the new password.
                intent.putExtra(IntentParam.CODE, code.getText() + "");
                startActivity(intent);
                // Finishing here means Back from the password screen skips this verification step.
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CheckSetCashActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.CheckSetCashPassword(this, httpEntity);
    }
}
