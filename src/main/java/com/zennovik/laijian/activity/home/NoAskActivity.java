/*
 * Shows a question-and-answer screen for a given user and topic, with a back button and an ask
 * button. The four intent extras read in onCreate are forwarded unchanged to UserAskActivity when
 * the ask button is tapped, unless the target user is the one logged in.
 */
package com.zennovik.laijian.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.user.UserAskActivity;
import com.zennovik.laijian.common.IntentParam;

public class NoAskActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title, ask_to;
    private String topic_id, nick_name,upfile,user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ask);
        Intent intent=getIntent();
        // Any missing extra stays null; these values are used only when forwarding in onClick.
        topic_id = intent.getStringExtra(IntentParam.TOPIC_ID);
        nick_name = intent.getStringExtra(IntentParam.USERNAME);
        upfile = intent.getStringExtra(IntentParam.UPFILE);
        user_id = intent.getStringExtra(IntentParam.ID);
        initViews();
        initListeners();
    }

    private void initViews() {
        back = findView(R.id.title_left_image);
        ask_to = findView(R.id.ask_to);
        title = findView(R.id.title_center_text);
        title.setText("问答");
    }

    private void initListeners() {
        back.setOnClickListener(this);
        ask_to.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.ask_to:
                // TextUtils.equals also counts two nulls as equal, so with no logged-in id and no
                // id extra the self-ask toast is shown instead of UserAskActivity being opened.
                if(!TextUtils.equals(BaseApplication.user.getUser_id(),user_id)) {
                    intent = new Intent(this, UserAskActivity.class);
                    intent.putExtra(IntentParam.USERNAME, nick_name);
                    intent.putExtra(IntentParam.UPFILE, upfile);
                    intent.putExtra(IntentParam.ID, user_id);
                    intent.putExtra(IntentParam.TOPIC_ID, topic_id);
                    startActivity(intent);
                }else{
                    Toast.makeText(this,"你不能向自己提问~~",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
