/*
 * Lets the user type one line of text for a profile field. Depending on an int mode read from the
 * launching intent, it either sends the text to the server or hands it back to the caller.
 * onCreate reads the mode before building the views, so initView and onClick can both branch on
 * the type field. Pressing the right title button runs the empty-text check, then calls
 * createLabel or updatePersonInfo, or for the two TOP modes sets a result and finishes. The
 * network paths show a loading indicator and close the screen only on success.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code given to setResult in the TOP_MAN_NAME and TOP_ABOUT_ME branches.
     */
    public static int resultCode = 0x888;
    /**
     * Mode values passed under the "make.new.label" extra; type is compared against them with ==,
     * so each mode needs its own value.
     */
    public static int LABEL = 0x444;
    public static int NAME = 0x555;
    public static int ABOUT_ME = 0x666;
    public static int TOP_MAN_NAME = 0x777;
    public static int TOP_ABOUT_ME = 0x888;
    public static int AUTH = 0x999;
    public static int SIGNATURE = 0x1000;
    private EditText mClearEditText;
    private TextView right;
    private View back;
    /**
     * Holds one of the mode constants above and is fixed in onCreate before any view is set up.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        // A missing extra falls back to LABEL, so the screen opens in label-creation mode.
        type = getIntent().getIntExtra("make.new.label", LABEL);
        initView();
        initListener();
    }

    private void initView() {
        back = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        right = (TextView) findViewById(R.id.title_right_text);
        mClearEditText = (EditText) findViewById(R.id.clear_edit);
        if (type == NAME) {
            title.setText(R.string.edit_name_title);
            right.setText(R.string.save);
            // In NAME mode the caller must supply a "user.name" extra because equals is called on
            // it directly; an empty string leaves the field blank and shows the hint instead.
            if (!getIntent().getStringExtra("user.name").equals("")) {
                mClearEditText.setText(getIntent().getStringExtra("user.name"));
            } else {
                mClearEditText.setHint(R.string.write_name);
            }
        } else if (type == LABEL) {
            title.setText(R.string.edit_label_title);
            right.setText(R.string.success);
            mClearEditText.setHint(R.string.write_label_tip);
        } else if (type == ABOUT_ME) {
            title.setText(R.string.edit_about_me);
            right.setText(R.string.success);
            // ABOUT_ME and SIGNATURE both prefill from the same "about.me" extra.
            mClearEditText.setText(getIntent().getStringExtra("about.me"));
        } else if (type == AUTH) {
            title.setText("身份认证");
            right.setText(R.string.success);
            // A null extra shows the hint, while an empty string is set as the text.
            String auth = getIntent().getStringExtra("auth");
            if (auth != null) {
                mClearEditText.setText(auth);
            } else {
                mClearEditText.setHint("请填写身份认证内容");
            }
        }else if (type == SIGNATURE) {
            title.setText("修改个性签名");
            right.setText(R.string.success);
            mClearEditText.setText(getIntent().getStringExtra("about.me"));
        }
        // Puts the cursor after any prefilled text, e.g. at index 3 when "abc" was passed in; in
        // modes with no prefill the length is 0.
        mClearEditText.setSelection(mClearEditText.getText().toString().length()); // 设置光标
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // On an empty field only the toast from checkView appears, so every branch below
                // runs with non-empty text.
                if (checkData()) {
                    if (type == LABEL) {
                        createLabel();
                    } else if (type == NAME) {
                        updatePersonInfo(mClearEditText.getText().toString());
                    } else if (type == ABOUT_ME) {
                        updatePersonInfo(mClearEditText.getText().toString());
                    } else if (type == TOP_MAN_NAME) {
                        // The TOP modes send nothing to the server; the text goes back to the
                        // caller under "user.name" and the activity closes at once.
                        Intent intent = new Intent();
                        intent.putExtra("user.name", mClearEditText.getText().toString());
                        setResult(resultCode, intent);
                        finish();
                    } else if (type == TOP_ABOUT_ME) {
                        Intent intent = new Intent();
                        intent.putExtra("user.name", mClearEditText.getText().toString());
                        setResult(resultCode, intent);
                        finish();
                    } else if (type == AUTH) {
                        updatePersonInfo(mClearEditText.getText().toString());
                    }else if (type == SIGNATURE) {
                        updatePersonInfo(mClearEditText.getText().toString());
                    }
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private void initListener() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * Sends the typed text as the new label's "name" together with the current user's id and
     * token. The activity closes only after the server reports success; on failure it stays open
     * and shows the server's tip, so the user can retry.
     */
    private void createLabel() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("name", mClearEditText.getText().toString());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText(EditNameActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditNameActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.CreateLabel(EditNameActivity.this, httpEntity);
    }

    private boolean checkData() {
        return checkView(mClearEditText);
    }

    /**
     * Returns true only when the view holds at least one character; spaces count as content
     * because TextUtils.isEmpty does not trim.
     */
    private boolean checkView(TextView checkView) {
        boolean isOk = false;
        if (TextUtils.isEmpty(checkView.getText())) {
            Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
        } else
            isOk = true;
        return isOk;
    }

    /**
     * Shared by the NAME, ABOUT_ME, AUTH and SIGNATURE modes; the mode picks which server field
     * receives param, with ABOUT_ME and SIGNATURE both writing "about_me". On success it only logs
     * the reply and finishes, without setting a result for the caller.
     */
    private void updatePersonInfo(String param) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        if (type == NAME) {
            httpEntity.params.put("nick_name", param);
        } else if (type == ABOUT_ME) {
            httpEntity.params.put("about_me", param);
        } else if (type == AUTH) {
            httpEntity.params.put("id_auth", param);
        }else if (type == SIGNATURE) {
            httpEntity.params.put("about_me", param);
        }
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("response", response);
                hiddenLoading();
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditNameActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.updatePersonInfor(this, httpEntity);
    }
}
