/*
 * Shows the user's questions and answers as two tabs, with a count badge next to each. onCreate
 * sends a broadcast, fills the fragment and title lists, then builds the pager and tabs from them.
 * The badge counts are fetched again in every onStart, so they refresh each time the screen comes
 * back into view.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseFragmentActivity;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.adapter.NewHomeAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.InfoList;
import com.zennovik.laijian.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuesAnsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabLayout tab;
    private ViewPager viewPager;
    private ImageView back;
    private TextView title;
    private TextView answerCount;
    private TextView questionCount;
    /**
     * Parallel lists: titles[i] labels fragments[i], and their order sets the tab order.
     */
    List<BaseRecyclerFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private NewHomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesans);
        // Sent with no extras each time the screen is created.
        Intent intent = new Intent("action.message.tip.hidden.ask");
        sendBroadcast(intent);
        // Must run before initView, because the adapter is built from these lists.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showCount();
    }

    private void showCount() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        // The same user id is sent as both user_id and id.
        httpEntity.params.put("id", BaseApplication.user.user_id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                InfoList data = new Gson().fromJson(response, InfoList.class);
                // A badge shows only for a count that is neither empty nor "0". A null count fails
                // isEmpty and stays hidden, while "3" shows. answer_me_count feeds questionCount,
                // and ask_me_count feeds answerCount.
                if (!TextUtils.equals(data.answer_me_count, "0") && !TextUtils.isEmpty(data.answer_me_count)) {
                    questionCount.setVisibility(View.VISIBLE);
                    questionCount.setText(data.answer_me_count);
                } else {
                    questionCount.setVisibility(View.GONE);
                }

                if (!TextUtils.equals(data.ask_me_count, "0") && !TextUtils.isEmpty(data.ask_me_count)) {
                    answerCount.setVisibility(View.VISIBLE);
                    answerCount.setText(data.ask_me_count);
                } else {
                    answerCount.setVisibility(View.GONE);
                }
            }

            // On failure the badges keep their previous state.
            @Override
            public void onFailure(int code, String responseTip) {
            }
        };
        UserService.getInfo(this, httpEntity);
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    private void initData() {
        fragments.add(new QuestionFragment());
        fragments.add(new AnswerFragment());
        titles.add(getString(R.string.mine_question));
        titles.add(getString(R.string.mine_answer));
    }

    private void initView() {
        tab = (TabLayout) findView(R.id.activity_quesans_tab_tl);
        viewPager = (ViewPager) findView(R.id.activity_quesans_pager_vp);
        back = (ImageView) findView(R.id.title_left_image);
        title = (TextView) findView(R.id.title_center_text);
        answerCount = (TextView) findView(R.id.activity_quesans_answer_tv);
        questionCount = (TextView) findView(R.id.activity_quesans_question_tv);
        adapter = new NewHomeAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
        title.setText("我的问答");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

}
