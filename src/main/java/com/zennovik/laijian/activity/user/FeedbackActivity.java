/*
 * Feedback screen with one text field: the left title button closes it and the right one sends the
 * trimmed text. Blank or whitespace-only input only shows a hint toast and sends nothing. While
 * the request runs, a loading view is shown, and both callbacks hide it. On success the screen
 * closes; on failure it shows the server's message and stays open with the text kept, so it can be
 * sent again.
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
import com.zennovik.laijian.service.AppService;

import java.util.HashMap;

/**
 * Feedback form opened from the settings screen. The text is posted to the feedback endpoint, and
 * the screen closes once the server accepts it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        View left = findView(R.id.title_left_image);
        TextView title = (TextView) findView(R.id.title_center_text);
        TextView submit = (TextView) findView(R.id.title_right_text);
        content = (EditText) findView(R.id.feedback_content);
        title.setText("意见反馈");
        submit.setText(R.string.submit);
        submit.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                // Trimming makes whitespace-only input count as empty, and the trimmed text is
                // what gets sent.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    submit(text);
                }
                break;
            default:
                break;
        }
    }

    private void submit(String text) {
        // Paired with hiddenLoading in both callbacks below, so the loading view never stays up
        // after a reply.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // A guest has empty ids; the server then stores the feedback without a user.
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("content", text);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                // Closes only after the server accepts the text; a failure keeps the screen open.
                finish();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(FeedbackActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        AppService.feedback(this, httpEntity);
    }
}
