/*
 * Shows a screen for writing a question to the person whose id, name and avatar URL arrive in the
 * launching intent. It fetches that person's asking price from the server and lets the user choose
 * whether the question is public. onCreate must call initViews before initData and initListeners,
 * because both use the view fields initViews assigns. Submitting does not send the question from
 * here: askTo hands the intent values, the typed text and the public flag to the payment screen.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.pay.AskPayActivity;
import com.zennovik.laijian.bean.AnswerMoney;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.DataUtil;

import java.util.HashMap;

/**
 * 向"导师"提问界面
 */
public class UserAskActivity extends BaseActivity implements View.OnClickListener {


    private ImageView user_icon;
    private TextView userName;
    private TextView moneyCount;
    private EditText et_content;
    private String upfile;
    private String user_name;
    private String id;
    private String topic_id;
    private TextView title;
    private ImageView back;
    private TextView ask;
    private boolean isChecked = true;
    private Switch isCommon;
    /**
     * Sent to the payment screen as "status". It starts at 1 and is flipped together with
     * isChecked on each switch click; the Switch's own checked state is never read.
     */
    private int isShow=1;//是否公开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_layout);
        Intent intent = getIntent();
        user_name = intent.getStringExtra(IntentParam.USERNAME);
        upfile = intent.getStringExtra(IntentParam.UPFILE);
        id=intent.getStringExtra(IntentParam.ID);
        topic_id=intent.getStringExtra(IntentParam.TOPIC_ID);
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        back.setOnClickListener(this);
        ask.setOnClickListener(this);
        isCommon.setOnClickListener(this);
    }

    /**
     * 初始化页面信息
     */
    private void initData() {
        initAskMoney();
        title.setText(getResources().getString(R.string.ask_to));
        if(user_name!=null) {
            userName.setText(user_name);
        }
        // The avatar is loaded without disk caching and cropped to a circle. The placeholder is
        // shown while loading and also on failure.
        Glide.with(this)
                .load(upfile)
                .placeholder(R.drawable.loading_placeholder)
                .error(R.drawable.loading_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(DataUtil.circleTransform)
                .into(user_icon);
    }

    /**
     * 获取控件
     */
    private void initViews() {
        title= (TextView) findView(R.id.title_center_text);
        moneyCount= (TextView) findView(R.id.money_count);
        back= (ImageView) findView(R.id.title_left_image);
        userName=(TextView) findView(R.id.user_name);
        user_icon=(ImageView) findView(R.id.user_icon);
        et_content=(EditText) findView(R.id.problem_detail);
        isCommon=(Switch) findView(R.id.switch_button);
        ask=(TextView) findView(R.id.ask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;

            case R.id.switch_button:
                // Each click toggles the pair. Starting from true/1, one click gives false/0 (not
                // public) and a second click gives true/1 again.
                if(isChecked) {
                    isChecked = false;
                    isShow=0;
                }else{
                    isChecked = true;
                    isShow=1;
                }
                break;

            case R.id.ask:
                // isEmpty rejects only null or zero-length text, so a question made only of spaces
                // still reaches askTo.
                if(TextUtils.isEmpty(et_content.getText().toString())) {
                    Toast.makeText(UserAskActivity.this,"问题描述不能为空~~",Toast.LENGTH_SHORT).show();
                }else{
                    askTo();
                }
                break;
        }
    }

    /**
     * 向“导师”提问
     */
    private void askTo() {
        Intent intent=new Intent(this, AskPayActivity.class);
        intent.putExtra(IntentParam.USERNAME,user_name);
        intent.putExtra(IntentParam.UPFILE,upfile);
        intent.putExtra(IntentParam.ID,id);
        intent.putExtra(IntentParam.TOPIC_ID,topic_id);
        // These two extras use literal keys rather than IntentParam constants, so the payment
        // screen must read exactly "content" and "status".
        intent.putExtra("content",et_content.getText().toString());
        intent.putExtra("status",isShow);
        startActivity(intent);
    }

    /**
     * 初始化"提问收费"金额
     */
    private void initAskMoney(){
        // Both callbacks call hiddenLoading, so the indicator is cleared whether the request
        // succeeds or fails.
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who=this;
        httpEntity.params=new HashMap<>();
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        // String concatenation turns a missing id into the text "null" instead of a null value.
        httpEntity.params.put("answer_id",""+id);
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson=new Gson();
                AnswerMoney answerMoney=gson.fromJson(response,AnswerMoney.class);
                // The price is shown with a currency suffix; for example, an answer_price of 9.9
                // appears as "9.9元".
                moneyCount.setText(answerMoney.answer_price+"元");
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                moneyCount.setText("没有获取到提问金额~~");
            }
        };
        TopicService.getAskMoney(this,httpEntity);
    }
}
