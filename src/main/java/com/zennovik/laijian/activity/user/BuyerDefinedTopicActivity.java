/*
 * Lets a buyer type a custom topic of up to 30 characters and hands it back to the caller. A
 * TextWatcher keeps a live character count and trims input past the limit. Once the field is
 * non-empty, the submit button returns the text under the extra topic.title with result code
 * resultCode and finishes.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;

/**
 *买家自定义话题页面
 */

public class BuyerDefinedTopicActivity extends BaseActivity implements View.OnClickListener {
    private View back;//返回
    private TextView titleCenter;//标题
    private TextView btnSure;//提交按钮
    private TextView charSquenceTxt;
    private EditText edContent;
    /**
     * Passed to setResult as the result code, so the caller's onActivityResult sees 1911 rather
     * than RESULT_OK when a topic comes back.
     */
    public static int resultCode = 1911;// 接收自定义返回码 键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyerdefined_topic);
        initView();
        initData();

    }

    private void initView() {
        back = findViewById(R.id.title_left_image);
        titleCenter = (TextView) findViewById(R.id.title_center_text);
        btnSure = (TextView) findViewById(R.id.title_right_text);
        btnSure.setOnClickListener(this);
        charSquenceTxt = (TextView) findViewById(R.id.charprogress);
        edContent = (EditText) findViewById(R.id.record);

        back.setOnClickListener(this);
    }

    private void initData() {
        titleCenter.setText(R.string.buyerdefined_topic_title);
        btnSure.setText(R.string.pwSubmit);
        edContent.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if (checkData()) {
                    Intent intent = new Intent();
                    intent.putExtra("topic.title",edContent.getText().toString());
                    setResult(resultCode, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Set in onTextChanged to the whole current text and read in afterTextChanged, which runs
        // after it for the same edit.
        private CharSequence temp;//当前文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            editStart = edContent.getSelectionStart();
            editEnd = edContent.getSelectionEnd();
            // Each edit rewrites both the n/30 counter and the title, so after the first change
            // the title set in initData is replaced by the character count.
            charSquenceTxt.setText(temp.length() + "/30");
            titleCenter.setText("您输入了"+temp.length()+"个字符");
            // Past 30, the character just before the cursor is removed. Typing a 31st character at
            // the end leaves the cursor at 31, so delete(30, 31) drops it. setText runs this
            // watcher again on the trimmed text before the cursor is put back at its old index.
            if (temp.length() > 30) {
                Toast.makeText(BuyerDefinedTopicActivity.this, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edContent.setText(s);
                edContent.setSelection(tempSelection);
            }
        }
    };
    private boolean checkData() {
        return checkView(edContent);
    }

    /**
     * An empty field shows its own hint as the error message and the check returns false; any text
     * at all passes.
     */
    private boolean checkView(TextView checkView) {
        boolean rt = false;
        if (TextUtils.isEmpty(checkView.getText())) {
            checkView.setError(checkView.getHint());
        } else {
            rt = true;
        }
        return rt;
    }
}
