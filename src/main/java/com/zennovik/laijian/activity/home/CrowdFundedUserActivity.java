/*
 * Lists all participants of one crowd-funding item in a paged vertical list, using the paging flow
 * of BaseRecyclerActivity. The class supplies that flow's URL and per-page parameters and handles
 * its refresh and load-more replies. onCreate reads the item id, sets up the list with a divider
 * and a MyFansAdapter, and calls resetData last. Replies are parsed with Gson into a UserList: a
 * refresh replaces the adapter's rows and a load-more appends to them.
 */
package com.zennovik.laijian.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.MyFansAdapter;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

public class CrowdFundedUserActivity extends BaseRecyclerActivity implements View.OnClickListener {
    private MyFansAdapter mAdapter;
    private View mBackButton;
    private String mId;

    @Override
    protected final void onRefreshSuccess(String result) {
        UserList userList = new com.google.gson.Gson().fromJson(result, UserList.class);
        this.mAdapter.refresh(userList.list);
        // The server's page count decides whether more pages follow.
        checkData(userList.page.pageCount);
    }

    @Override
    protected final void onRefreshFailure(String result) {
        // A failed refresh ends the paging.
        checkData(0);
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onLoadMoreSuccess(String result) {
        // Each page is parsed on its own, and its rows are added after the rows already shown.
        UserList userList = new com.google.gson.Gson().fromJson(result, UserList.class);
        this.mAdapter.append(userList.list);
        checkData(userList.page.pageCount);
    }

    @Override
    protected final void onLoadMoreFailure(String result) {
        // Unlike a failed refresh, this does not call checkData; it only shows the message.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final String getBaseUrl() {
        return HttpUrl.CROWD_FUNDED_USER_LIST;
    }

    @Override
    protected final Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("id", this.mId);
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", this.pageNo + "");
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_funded_user);
        this.mId = getIntent().getStringExtra(IntentParam.ID);
        this.mBackButton = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.crowd_funded_users_title);
        this.recyclerView = (WrapRecyclerView) findViewById(R.id.crowd_funded_user_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        int color = getResources().getColor(R.color.line);
        int dimension = (int) getResources().getDimension(R.dimen.line_size);
        // Divider lines take the line colour and thickness from resources.
        this.recyclerView.addItemDecoration(new cc.cybevel.lib.adapter.DividerItemDecoration(LinearLayoutManager.VERTICAL, color, dimension));
        this.mAdapter = new MyFansAdapter();
        initRecyclerView(this.mAdapter, manager);
        this.mBackButton.setOnClickListener(this);
        // resetData runs only after initRecyclerView has attached the adapter that the reply
        // handlers fill.
        resetData();
    }
}
