/*
 * Lists users for a topic id passed in the intent, paged through the same base-class callbacks as
 * the other screens. getParams_2 combines the signed-in user's id and auth token with the topic id
 * and page. Replies are parsed into a HaveBeenMeetingList whose rows go to a MyFansAdapter, and
 * the page count goes to checkData. Errors show the server's tip and pass 0 to checkData, and the
 * back image closes the screen.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.MyFansAdapter;
import com.zennovik.laijian.bean.HaveBeenMeetingList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 我关注的用户
 */

public class AttentionUsersActivity extends BaseRecyclerActivity implements View.OnClickListener {
    private MyFansAdapter adapter;
    private View left;
    private String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_been_meeting);
        // getStringExtra returns null when the extra is absent; that null is then put into the
        // params map as the "id" value, since HashMap accepts null values.
        topicId = getIntent().getStringExtra(IntentParam.TOPIC_ID);
        // initView has to come first because it assigns recyclerView, which is used right after
        // for the divider and adapter setup.
        initView();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        adapter = new MyFansAdapter();
        initRecyclerView(adapter, mLayoutManager);
        resetData();

        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.have_been_attention_title);

        // This screen uses the activity_have_been_meeting layout and its list id, not the
        // activity_my_comment layout shared by the other screens here.
        recyclerView = (WrapRecyclerView) findViewById(R.id.have_been_meeting_list);
    }

    private void iniListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.ATTENTION_USER;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // Unlike the other list screens, this request adds the topic id as "id" alongside the
        // login fields.
        params.put("id", topicId);
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        HaveBeenMeetingList list = gson.fromJson(response, HaveBeenMeetingList.class);
        // The parsed type is HaveBeenMeetingList, yet its rows go to the same MyFansAdapter used
        // for topic participants, so they must be of a type that adapter can display.
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        hiddenLoading();

    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        HaveBeenMeetingList list = gson.fromJson(response, HaveBeenMeetingList.class);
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
        // Every click closes the screen without checking the view, which works because only the
        // back image is registered with this listener.
        finish();
    }
}
