/*
 * Lists the topics saved by the signed-in user, page by page, with a back button in the title bar.
 * getParams_2 sends the user id, auth token and page taken from BaseApplication.user. Each JSON
 * reply is parsed into a TopicList whose rows replace or extend the adapter's, and its page count
 * goes to checkData. This class sets up no click handling for the rows themselves.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.AttentionTopicAdapter;
import com.zennovik.laijian.bean.TopicList;
import com.zennovik.laijian.common.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 我收藏的话题
 */

public class AttentionTopicActivity extends BaseRecyclerActivity implements View.OnClickListener {
    private AttentionTopicAdapter adapter;
    private View left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        // initView must run first because it assigns recyclerView, which the decoration and
        // initRecyclerView calls below use.
        initView();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        adapter = new AttentionTopicAdapter(this);
        initRecyclerView(adapter, mLayoutManager);
        // As in AttentionSuperStarActivity, no spinner is shown before this first load, yet the
        // refresh callbacks call hiddenLoading.
        resetData();

        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.attention_topic_title);

        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
    }

    private void iniListener() {
        left.setOnClickListener(this);

    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.ATTENTION_TOPIC;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        // The whole reply body is written to the log under the tag "response" before parsing.
        Log.i("response", response);
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response, TopicList.class);
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        hiddenLoading();

    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // On failure checkData gets 0 pages and the server's tip is shown; a failed extra page
        // below does the same.
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response, TopicList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, but the switch still checks its
        // id.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
