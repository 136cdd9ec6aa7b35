/*
 * Lets a signed-in user start changing their bound phone number by proving they own the current
 * one. The screen shows the stored number masked, requests an SMS code of type change_telephone
 * for it, and once the code and login password are typed, submits both with the user's id and
 * token. A successful reply must carry a hash, which is forwarded to ChangeBindPhoneActivity
 * before this screen closes. Every request reads the number from BaseApplication.user, so that
 * user must be loaded before the activity starts.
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
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Display only: the masked number is written here once and never read back; requests take the
     * real number from BaseApplication.user.
     */
    private TextView phone;
    private EditText loginPassword;
    private EditText code;
    private CodeButton getCode;
    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // initView must run first because initListener attaches listeners to next and getCode,
        // which are only assigned there.
        initView();
        initListener();
    }

    private void initView() {
        phone = (TextView) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (CodeButton) findViewById(R.id.get_code);
        loginPassword = (EditText) findViewById(R.id.login_password);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(getString(R.string.change_phone));
        next = (TextView) findViewById(R.id.title_right_text);
        next.setText(getString(R.string.next));
        // Keeps characters 0–2 and everything from index 7 on, so 13812345678 is shown as
        // 138****5678; a stored number shorter than 7 characters makes substring throw.
        String head = BaseApplication.user.telephone.substring(0, 3);
        String tail = BaseApplication.user.telephone.substring(7);
        phone.setText(head + "****" + tail);
        initCodeView();
        // Nothing else in this class turns next back on, so only code outside it, such as the
        // EmptyTextWatcher built in initListener, can enable it.
        next.setEnabled(false);
    }

    /**
     * Here the number is fixed rather than typed, so the code button is given its active colour
     * and background and enabled at start.
     */
    private void initCodeView() {
        getCode.setTextColor(getCode.getContext().getResources().getColor(R.color.blue));
        getCode.setBackgroundDrawable(getCode.getContext().getResources().getDrawable(R.drawable.bg_code_true));
        getCode.setEnabled(true);
    }

    private void initListener() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        next.setOnClickListener(this);
        getCode.setOnClickListener(this);
        EditText[] editTexts = {loginPassword, code};
        // The watcher is created only for what its constructor sets up; no reference to it is
        // kept.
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
                // checkView still tests the fields even when the button is enabled, toasting for
                // the code first and then the password, and stopping at the first empty one.
                if (checkView()) {
                    sendData();
                }
                break;
        }
    }

    private boolean checkView() {
        if (code.getText().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (loginPassword.getText().length() == 0) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The encryption value hashes the number followed by its first four characters and characters
     * 7–10, so 13812345678 gives the input 1381234567813815678. substring(7, 11) needs a stored
     * number of at least 11 characters.
     */
    public void getCode() {
        String newPhone = BaseApplication.user.telephone + BaseApplication.user.telephone.substring(0, 4)
                + BaseApplication.user.telephone.substring(7, 11);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("telephone", BaseApplication.user.telephone);
        httpEntity.params.put("type", "change_telephone");
        httpEntity.params.put("encryption", GetCodeUtil.md5Password(newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(ChangePhoneActivity.this, getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int scode, String errorMessage) {
                Toast.makeText(ChangePhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                getCode.restart();
            }
        };
        UserService.SendCode(this, httpEntity);
    }

    /**
     * Nothing is checked locally beyond non-emptiness; whether the code and password are accepted
     * comes back only through the ChangePhone callbacks.
     */
    private void sendData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("password", loginPassword.getText().toString());
        httpEntity.params.put("telephone", BaseApplication.user.telephone);
        // Appending an empty string turns the Editable into a String for the parameter map.
        httpEntity.params.put("code", code.getText() + "");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(ChangePhoneActivity.this, ChangeBindPhoneActivity.class);
                try {
                    // The reply must be a JSON object holding a HASH string; if parsing fails the
                    // exception is only printed, so no toast appears and the user stays on this
                    // screen.
                    JSONObject jsonObject = new JSONObject(result);
                    String hash = jsonObject.getString(IntentParam.HASH);
                    intent.putExtra(IntentParam.HASH, hash);
                    startActivity(intent);
                    // Finishing after starting the next screen removes this step, so Back from
                    // ChangeBindPhoneActivity does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int scode, String errorMessage) {
                Toast.makeText(ChangePhoneActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.ChangePhone(this, httpEntity);
    }

}
