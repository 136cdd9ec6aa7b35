/*
 * Lists the users taking part in one topic, page by page, and opens a user's detail screen when a
 * row is tapped. The topic id comes from the launching intent and is sent with the page number
 * through getParams_2, while getBaseUrl names the endpoint. Each reply arrives as a JSON string in
 * onRefreshSuccess or onLoadMoreSuccess. There it is parsed into a UserList whose rows replace or
 * extend the adapter's, and the server's page count goes to checkData. Failures show the server's
 * tip in a toast.
 */
package com.zennovik.laijian.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.listeners.RecyclerItemClickListener;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.user.UserDetailActivity;
import com.zennovik.laijian.adapter.MyFansAdapter;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题详情,参加话题的用户
 */

public class TopicUserActivity extends BaseRecyclerActivity implements View.OnClickListener {
    private MyFansAdapter adapter;
    private View left;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        // A missing extra yields 0, and 0 is still sent as the "id" field, so the request goes out
        // rather than being skipped.
        id = getIntent().getIntExtra(IntentParam.ID, 0);
        initView();
        iniListener();
        // The spinner shown here is hidden by whichever refresh callback runs, success or failure.
        showLoading();
        resetData();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.all_attend);

        recyclerView = (WrapRecyclerView) findView(R.id.my_comment_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        adapter = new MyFansAdapter();
        initRecyclerView(adapter, mLayoutManager);
        // itemClickListener is a field set when the activity object is built, before onCreate
        // runs, so it is already non-null here.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, itemClickListener));
    }

    private void iniListener() {
        left.setOnClickListener(this);

    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.TOPIC_USER_LIST;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        // Values are sent as strings; for example, id 12 on page 2 gives {"id": "12", "page":
        // "2"}.
        params.put("id", "" + id);
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        UserList list = gson.fromJson(response, UserList.class);
        adapter.refresh(list.list);
        // checkData receives the total page count reported by the server, whereas the failure path
        // passes 0.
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
        UserList list = gson.fromJson(response, UserList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        // Unlike a failed refresh, a failed extra page leaves checkData uncalled and only shows
        // the tip.
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private RecyclerItemClickListener.OnItemClickListener itemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The position indexes the adapter's data, so it must match a row holding a User; its
            // user_id field, not id, goes into the detail intent.
            User user = (User) adapter.getItemData(position);
            Intent intent = new Intent(getApplicationContext(), UserDetailActivity.class);
            intent.putExtra(IntentParam.USER_ID, user.user_id);
            startActivity(intent);
        }
    };


}
