/*
 * Shows the logged-in user's fans as a paged vertical list built on BaseRecyclerActivity. onCreate
 * binds the views, sets up the layout manager, divider and adapter, then calls resetData to load
 * the first page. The overridden hooks give the URL and parameters of each request and handle its
 * result: a refresh replaces the adapter's rows, a later page appends them, and each passes the
 * response's page count to checkData. Tapping a row opens that user's profile, and the title's
 * left image closes the screen.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.listeners.RecyclerItemClickListener;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.person.UserInfoActivity;
import com.zennovik.laijian.adapter.MyFansAdapter;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

public class MyFansActivity extends BaseRecyclerActivity implements View.OnClickListener {

    private View left;
    private MyFansAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comment-list layout, and initView looks up my_comment_list in it, so the
        // layout and that view id must stay in step.
        setContentView(R.layout.activity_my_comment);
        // initView must run first because it assigns recyclerView, which the following lines
        // decorate and hand to initRecyclerView.
        initView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                1, dividerColor, dividerHeight));
        adapter = new MyFansAdapter();
        initRecyclerView(adapter, mLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, itemClickListener));
        // resetData comes after initRecyclerView so the adapter is attached before the first page
        // is handled.
        resetData();
        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.my_fans_title);
        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
    }


    /**
     * The tapped position goes straight to getItemData and is cast to User; that user's id is
     * passed to UserInfoActivity under IntentParam.USER_ID.
     */
    private RecyclerItemClickListener.OnItemClickListener itemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            User user = (User) adapter.getItemData(position);
            Intent intent = new Intent(getApplicationContext(), UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, user.id);
            startActivity(intent);
        }
    };

    private void iniListener() {
        left.setOnClickListener(this);
    }


    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_FANS;
    }

    @Override
    protected Map<String, String> getParams_2() {
        // The stored user id and auth token identify the caller; page is pageNo turned into text,
        // so pageNo 3 is sent as "3".
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page", pageNo + "");
        return params;
    }


    @Override
    protected void onRefreshSuccess(String response) {
        Log.i("response", response);
        Gson gson = new Gson();
        UserList list = gson.fromJson(response, UserList.class);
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
        UserList list = gson.fromJson(response, UserList.class);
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
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

}
