/*
 * Changes the phone number bound to the signed-in user, using the same layout and two-step flow as
 * binding. getCode asks UserService.SendCode to send a verification code to the new number.
 * sendData then posts that number, the code, the user's id and token and the hash from the
 * launching Intent to UserService.changeBindPhone. On success only the telephone of the in-memory
 * user is updated and saved, without reading the response, and the screen closes.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.ChangeGetCode;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;

public class ChangeBindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText newBindPhone;
    private EditText code;
    private TextView success;
    private CodeButton getCode;
    /**
     * Taken from the IntentParam.HASH extra in initView and passed unchanged as the hash
     * parameter; it is null if the extra is missing.
     */
    private String hash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the bind layout, and initView sets the same bind title string on it.
        setContentView(R.layout.activity_bind_phone);
        initView();
        initListener();
    }
    private void initView() {
        newBindPhone = (EditText) findViewById(R.id.new_bind_phone);
        code = (EditText) findViewById(R.id.code);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        success = (TextView) findViewById(R.id.title_right_text);
        getCode = (CodeButton) findViewById(R.id.get_code);
        title.setText(getString(R.string.bind_phone_number));
        success.setText(getString(R.string.success));
        hash = getIntent().getStringExtra(IntentParam.HASH);
    }

    private void initListener() {
        success.setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        getCode.setOnClickListener(this);
        // Every edit of the phone field is handed to a ChangeGetCode that wraps the code button.
        newBindPhone.addTextChangedListener(new ChangeGetCode(getCode));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code://获得验证码
                // Only emptiness is checked before getCode, which reads characters up to index 10
                // of the number.
                if (newBindPhone.getText().length() == 0){
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else{
                    getCode();
                }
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
     * The phone field is checked first and then the code field; the first empty one gets a toast
     * and false is returned.
     */
    private boolean checkView() {
        boolean rt = false;
        if (newBindPhone.getText().length() == 0){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }else if (code.getText().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            rt = true;
        }
        return rt;
    }
    public  void getCode(){

        String phone = newBindPhone.getText().toString();
        // For 13900001111 this gives 13900001111 + 1390 + 1111, which is hashed into the
        // encryption parameter. A number shorter than 11 characters makes substring(7, 11) throw.
        String newPhone = phone + phone.substring(0, 4) + phone.substring(7, 11);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("telephone", "" + newBindPhone.getText());
        // Sends the same reg type as the bind screen.
        httpEntity.params.put("type", "reg");
        httpEntity.params.put("encryption", GetCodeUtil.md5Password(newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String retData) {
                Toast.makeText(ChangeBindPhoneActivity.this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(ChangeBindPhoneActivity.this,responseTip,Toast.LENGTH_SHORT).show();
                // restart is called on the code button only when sending fails.
                getCode.restart();
            }
        };
        UserService.SendCode(this, httpEntity);
    }
    private void sendData() {
        // Captured as final before the request, so the callback stores the number that was
        // actually sent even if the field is edited while the request is pending.
        final String newPhone = newBindPhone.getText().toString();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("hash",hash);
        httpEntity.params.put("telephone", newPhone);
        httpEntity.params.put("code", "" + code.getText());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String retData) {
                // The response body is not read. The new number is written onto
                // BaseApplication.user, and that same object is saved with UserUtil.saveUser.
                BaseApplication.user.telephone = newPhone;
                UserUtil.saveUser(BaseApplication.user);
                Toast.makeText(ChangeBindPhoneActivity.this, "修改绑定手机号码成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(ChangeBindPhoneActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.changeBindPhone(this, httpEntity);
    }


}
