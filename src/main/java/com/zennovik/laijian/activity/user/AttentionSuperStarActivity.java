/*
 * Lists the users fetched from the ATTENTION_SUPER_STAR endpoint for the signed-in account. It
 * lets the user unfollow one and opens a user's detail page when a row is tapped. Paging follows
 * the other list screens: getParams_2 sends the user id, auth token and page from
 * BaseApplication.user, and each reply is parsed into a UserList whose rows replace or extend the
 * adapter's. Unfollowing goes through cancelAttention, which posts through ShowInfoService. The
 * adapter carries two listeners, one for the unfollow button and one for row taps.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.AttentionSuperStarAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.Map;

/**
 * 我关注的达人
 */

public class AttentionSuperStarActivity extends BaseRecyclerActivity implements View.OnClickListener {
    private AttentionSuperStarAdapter adapter;
    private View left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        iniListener();
        // No spinner is shown before this first load, although the refresh callbacks still call
        // hiddenLoading.
        resetData();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.attention_super_star_title);

        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        // The constructor takes the unfollow listener, while row taps are registered separately
        // through setOnItemClickListener.
        adapter = new AttentionSuperStarAdapter(this, listener);
        adapter.setOnItemClickListener(itemClickListener);
        initRecyclerView(adapter, mLayoutManager);
    }

    private void iniListener() {
        left.setOnClickListener(this);

    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.ATTENTION_SUPER_STAR;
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
        // A failed extra page also passes 0 to checkData and shows the tip, just as a failed
        // refresh does.
        checkData(0);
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

    /**
     * Asks the server to drop one followed user, given by id, for the signed-in account. The
     * spinner shown first is hidden in both callbacks.
     */
    private void cancelAttention(String id) {
        showLoading();

        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                    hiddenLoading();
                    // On success the list is requested again through resetData instead of the row
                    // being removed from the adapter.
                    resetData();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(AttentionSuperStarActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };

        ShowInfoService.cancelAttention(this, httpEntity);
    }

    /**
     * 点击关注
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.attention:
                    // The button's tag must hold the row position as an Integer. It is unboxed
                    // here, so a null tag throws NullPointerException and a non-Integer tag throws
                    // ClassCastException.
                    int position = (int) view.getTag();
                    User users = ((User) adapter.getItemData(position));

                    // The User's id field, not user_id, is what identifies whom to unfollow.
                    cancelAttention(users.id);
                    break;
            }
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, long itemId) {
            User user = (User) adapter.getItemData(position);
            Intent intent = new Intent(getApplicationContext(), UserDetailActivity.class);
            // The row click passes user.id as the user id extra, whereas TopicUserActivity passes
            // user_id for the same extra.
            intent.putExtra(IntentParam.USER_ID, user.id);
            startActivity(intent);
        }
    };
}
