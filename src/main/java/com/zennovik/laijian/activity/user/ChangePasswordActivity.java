/*
 * Changes the signed-in user's login password. The submit button starts disabled and is handed,
 * along with the three password fields, to EmptyTextWatcher. A tap on it runs checkView, shows the
 * loading indicator and posts the old, new and repeated passwords with the user's id and token to
 * UserService.ChangePassword. Either callback hides the indicator; success also toasts and closes
 * the screen, while failure shows the server's message.
 */
package com.zennovik.laijian.activity.user;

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
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.EmptyTextWatcher;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText inputAgain;
    private TextView right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        initListener();
    }
    private void initView() {
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        inputAgain = (EditText) findViewById(R.id.input_again);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        right = (TextView)findViewById(R.id.title_right_text);
        title.setText(getString(R.string.change_login_password));
        right.setText(getString(R.string.success));
        // Android delivers no clicks to a disabled view, so submit stays inert until something
        // enables it again.
        right.setEnabled(false);
    }

    private void initListener() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        right.setOnClickListener(this);
        EditText[] editTexts = {oldPassword,newPassword,inputAgain};
        // The watcher is built without keeping a reference; it receives the three fields and the
        // button it works on.
        new EmptyTextWatcher(editTexts,right);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkView()) {
                    // showLoading runs before the request, and both callbacks in doAction call
                    // hiddenLoading, so the indicator is cleared on either outcome.
                    showLoading();
                    doAction();
                }
                break;

        }
    }

    /**
     * Rules are checked in order: each field non-empty, then new equals repeated, then new differs
     * from old. The first failing rule shows its toast and returns false. For example, old abc,
     * new abc and repeat abc pass the match check but fail on the last rule.
     */
    private boolean checkView() {
        boolean rt = false;
        if (oldPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
        } else if (newPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入修改密码", Toast.LENGTH_SHORT).show();
        } else if (inputAgain.getText().length() == 0) {
            Toast.makeText(this, "请再次输入修改密码", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(inputAgain.getText().toString(),newPassword.getText().toString())){
            Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(oldPassword.getText().toString(),newPassword.getText().toString())){
            Toast.makeText(this, "修改密码和旧密码不能一样", Toast.LENGTH_SHORT).show();
        }else {
            rt = true;
        }
        return rt;
    }

    private boolean checkOldPassword(){
        boolean rt = false;
        //如果两次输入的密码不一样
        if (!TextUtils.equals(inputAgain.getText(),newPassword.getText())){
            Toast.makeText(this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();

        }else if (TextUtils.equals(oldPassword.getText(),newPassword.getText())){
            Toast.makeText(this, "修改密码和旧密码不能一样", Toast.LENGTH_SHORT).show();
        }else {
            rt = true;
        }
        return rt;
    }
    private void doAction() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        // All three values are sent, including the repetition already checked to equal the new
        // password.
        httpEntity.params.put("password", ""+oldPassword.getText());
        httpEntity.params.put("new_password", ""+newPassword.getText());
        httpEntity.params.put("rep_password", ""+inputAgain.getText());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String retData) {
                hiddenLoading();
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.change_pwd_success), Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(ChangePasswordActivity.this,responseTip,Toast.LENGTH_SHORT).show();
            }
        };
        UserService.ChangePassword(this, httpEntity);

    }
}
