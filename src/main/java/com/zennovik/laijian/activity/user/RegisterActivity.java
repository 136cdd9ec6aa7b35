/*
 * Registers a new account from a phone number, an SMS code and a password. Tapping get_code
 * requests a code through UserService.SendCode. Tapping next runs checkView and, if every field
 * passes, posts the form through UserService.Register. On success the parsed User is stored in
 * BaseApplication.user and through UserUtil, then CompleteUserActivity is started and this screen
 * closes. The read_agreement label opens the user agreement in WebActivity.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.WebActivity;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.ChangeGetCode;
import com.zennovik.laijian.util.EmptyTextWatcher;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.util.thirdPlatform.GetCodeUtil;
import com.zennovik.laijian.widget.CodeButton;

import java.util.HashMap;
import java.util.Locale;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone;
    private EditText code;
    private CodeButton getCode;
    private EditText password;
    private TextView next;
    private TextView readAgree;
    private CheckBox isAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();
    }

    private void initView() {
        phone = (EditText) findViewById (R.id.phone);
        code = (EditText) findViewById (R.id.code);
        getCode = (CodeButton) findViewById (R.id.get_code);
        password = (EditText) findViewById (R.id.password);
        next = (TextView) findViewById (R.id.next);
        readAgree = (TextView) findViewById (R.id.read_agreement);
        isAgree = (CheckBox) findViewById (R.id.is_check);
        TextView title = (TextView) findViewById (R.id.title_center_text);
        title.setText (getString (R.string.register));
    }

    private void initAgreement() {
        String agreement = getString (R.string.i_agree);
        String startString = "《";
        SpannableStringBuilder builder = new SpannableStringBuilder (agreement);
        builder.setSpan (new ForegroundColorSpan (getResources ().getColor (R.color.blue)),
                agreement.indexOf (startString), agreement.length (), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        readAgree.setText (builder);
    }

    private void initListener() {
        next.setOnClickListener (this);
        getCode.setOnClickListener (this);
        findViewById (R.id.title_left_image).setOnClickListener (this);
        findViewById (R.id.read_agreement).setOnClickListener (this);
        // ChangeGetCode watches the phone field and is given the code button. EmptyTextWatcher is
        // given the three inputs and the next button, and its instance is not kept in any field.
        phone.addTextChangedListener (new ChangeGetCode (getCode));
        EditText[] editTexts = new EditText[]{phone, code, password};
        new EmptyTextWatcher (editTexts, next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.get_code:
                getCode ();
                break;
            case R.id.next:
                // The code button is restarted on every tap of next, before validation and
                // whatever its result.
                getCode.restart ();
                if (checkView ()) {
                    sendData ();
                }
                break;
            case R.id.title_left_image:
                finish ();
                break;
            case R.id.read_agreement:
                Intent intent = new Intent (this, WebActivity.class);
                intent.putExtra ("title", getString (R.string.user_agreement));
                intent.putExtra ("url", HttpUrl.AGREEMENT);
                startActivity (intent);
                break;
        }
    }

    private boolean checkView() {
        // Checks stop at the first failure and show one toast for it, in this order: empty phone,
        // empty code, password under 6 characters, agreement unchecked. For example, a 5-character
        // password fails even when the box is ticked. flag becomes true only when all four pass.
        boolean flag = false;
        if (TextUtils.isEmpty (phone.getText ())) {
            Toast.makeText (this, "请输入手机号码", Toast.LENGTH_SHORT).show ();
        } else if (TextUtils.isEmpty (code.getText ())) {
            Toast.makeText (this, "请输入验证码", Toast.LENGTH_SHORT).show ();
        } else if (password.getText ().length () < 6) {
            String tip = String.format (Locale.getDefault (), "密码长度不得小于%d位", 6);
            Toast.makeText (this, tip, Toast.LENGTH_SHORT).show ();
        } else if (!isAgree.isChecked ()) {
            Toast.makeText (this, "请阅读并同意来见用户协议", Toast.LENGTH_SHORT).show ();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // Builds the value for the encryption parameter by appending two slices of the phone text
        // to the full text: characters 0 to 3 and 7 to 10. For input 12345678901 that gives
        // 12345678901 + 1234 + 8901 = 1234567890112348901. The text must be at least 11 characters
        // long, or substring(7, 11) throws.
        String newPhone = phone.getText () + phone.getText ().toString ().substring (0, 4) +
                phone.getText ().toString ().substring (7, 11);
        HttpEntity httpEntity = new HttpEntity ();
        httpEntity.who = this;
        httpEntity.params = new HashMap<> ();
        httpEntity.params.put ("telephone", phone.getText () + "");
        httpEntity.params.put ("type", "reg");
        httpEntity.params.put ("encryption", GetCodeUtil.md5Password (newPhone));
        httpEntity.httpListener = new HttpEntity.HttpListener () {
            @Override
            public void onSuccess(String response) {
                Toast.makeText (RegisterActivity.this, getString (R.string.send_success), Toast.LENGTH_SHORT).show ();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText (RegisterActivity.this, responseTip, Toast.LENGTH_SHORT).show ();
                // Only a failed send restarts the code button; a successful one shows a toast and
                // leaves the button as is.
                getCode.restart ();
            }
        };
        UserService.SendCode (this, httpEntity);
    }

    private void sendData() {
        HttpEntity httpEntity = new HttpEntity ();
        httpEntity.who = this;
        httpEntity.params = new HashMap<> ();
        httpEntity.params.put ("telephone", phone.getText () + "");
        httpEntity.params.put ("code", code.getText () + "");
        httpEntity.params.put ("password", password.getText () + "");
        // rep_password repeats the single password field, since this form has no second password
        // input.
        httpEntity.params.put ("rep_password", password.getText () + "");
        httpEntity.httpListener = new HttpEntity.HttpListener () {
            @Override
            public void onSuccess(String response) {
                Toast.makeText (RegisterActivity.this, getString (R.string.register_success), Toast.LENGTH_SHORT).show ();
                Gson gson = new Gson ();
                User user = gson.fromJson (response, User.class);
                Log.d ("----->", "guo");
                // The user is set globally and persisted before the next screen starts, so later
                // code that reads BaseApplication.user, such as the list screens' request params,
                // finds it set.
                BaseApplication.user = user;
                UserUtil.saveUser (user);
                Intent intent = new Intent (RegisterActivity.this, CompleteUserActivity.class);
                intent.putExtra (IntentParam.KEY_USER, user);
                // flag 1 travels with the user to CompleteUserActivity. finish follows, so going
                // back does not return to this form.
                intent.putExtra ("flag", 1);
                startActivity (intent);
                MobclickAgent.onEvent (RegisterActivity.this,"注册");
                RegisterActivity.this.finish ();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText (RegisterActivity.this, responseTip, Toast.LENGTH_SHORT).show ();
            }
        };
        UserService.Register (this, httpEntity);
    }
}
