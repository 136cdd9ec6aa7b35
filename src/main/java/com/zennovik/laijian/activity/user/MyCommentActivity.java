/*
 * Shows the current user's comments as a paged vertical list through BaseRecyclerActivity.
 * onCreate binds the views, adds the divider and adapter, then resetData starts the first load
 * from getBaseUrl with getParams_2. A refresh replaces the adapter's rows and a load-more appends
 * to them; both pass the page count to checkData. A failure passes 0 and shows the response tip as
 * a toast.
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
import com.zennovik.laijian.adapter.MyCommentAdapter;
import com.zennovik.laijian.bean.CommentList;
import com.zennovik.laijian.common.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class MyCommentActivity extends BaseRecyclerActivity implements View.OnClickListener {

    private View left;
    private MyCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.app_bg);
        int dividerHeight = (int) getResources().getDimension(R.dimen.default_padding);
        // Adds a gap between rows with the app_bg colour and a height of default_padding,
        // converted to int pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));

        adapter = new MyCommentAdapter(this);
        // The adapter is attached before resetData, so the first response has somewhere to go.
        initRecyclerView(adapter, mLayoutManager);
        resetData();
        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.my_comment_title);
        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
    }

    private void iniListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_COMMENT;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // pageNo comes from the base class and is sent as a string; for example page 2 becomes
        // "2".
        params.put("page", "" + pageNo);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        CommentList list = gson.fromJson(response, CommentList.class);
        adapter.refresh(list.list);
        // The total page count is handed to checkData.
        checkData(list.page.pageCount);
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // Zero pages is passed on failure, and the toast shows the server's tip.
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        CommentList list = gson.fromJson(response, CommentList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        // Same handling as a refresh failure, except the loading indicator is not hidden.
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
