/*
 * Edits one text value passed in by the calling activity and hands it back. The caller's extras
 * set the title, initial text, hint, input type, line count and a requestId. Saving returns the
 * edited text together with that same requestId under RESULT_FIRST_USER, so the caller can tell
 * which field it asked for. The back button finishes without setting a result.
 */
package com.zennovik.laijian.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennovik.laijian.R;

/**
 * 修改单行或者多行
 */
public class EditItemActivity extends BaseActivity implements View.OnClickListener {

    private View left;
    private TextView title;
    private TextView save;

    private EditText content;
    /**
     * Sent back unchanged so a caller that opens this screen for several fields can match each
     * result; it is 0 when the extra is absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        left = findView(R.id.title_left_image);
        title = findView(R.id.title_center_text);
        save = findView(R.id.title_right_text);
        content = findView(R.id.clear_edit);

        save.setText(R.string.save);
    }

    private void initListener() {
        left.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    private void initData() {
        String titleText = getIntent().getStringExtra("title");
        String contentText = getIntent().getStringExtra("content");
        String hintContentText = getIntent().getStringExtra("hint.content");
        // Without an inputType extra the field accepts multi-line plain text.
        int inputType = getIntent().getIntExtra("inputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // -1 marks the extra as absent, and the line count then stays as the layout defines it.
        int lines = getIntent().getIntExtra("lines", -1);
        id = getIntent().getIntExtra("requestId", 0);

        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        content.setInputType(inputType);
        if (lines != -1) {
            content.setLines(lines);
        }

        // An empty hint string is still applied; only a missing extra keeps the layout's hint.
        if (hintContentText != null) {
            content.setHint(hintContentText);
        }

        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
            Editable editable = content.getText();
            // Places the cursor after the prefilled text so that typing adds to it.
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.title_right_text:
                // Callers must check for RESULT_FIRST_USER, not RESULT_OK.
                setResult(Activity.RESULT_FIRST_USER, getReturnIntent());
                finish();
                break;
        }
    }

    private Intent getReturnIntent() {
        Intent intent = new Intent();
        intent.putExtra("result", content.getText().toString());
        intent.putExtra("requestId", id);
        return intent;
    }
}
