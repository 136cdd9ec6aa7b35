/*
 * Shows the followers of the user whose id arrives in the intent extra "id", as a vertical list
 * with pull-to-refresh and loading of further rows when scrolled to the bottom. onCreate reads the
 * id, builds the views and listeners, then hands itself and the id to FansPresenterImpl, whose
 * results come back through the FansView methods loadData, refresh, loadMore, showAttention and
 * hideAttention. Row clicks arrive through one shared listener that either opens a user's profile
 * or asks the presenter to follow or unfollow. The tapped row's index is kept in position so that
 * the later attention callback updates that row.
 */
package com.zennovik.laijian.activity.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.NewBaseActivity;
import com.zennovik.laijian.activity.person.presenter.FansPresenterImpl;
import com.zennovik.laijian.adapter.FansAdapter;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.callback.presenter.FansPresenter;
import com.zennovik.laijian.callback.view.FansView;
import com.zennovik.laijian.common.IntentParam;

import java.util.List;

/**
 * 粉丝列表界面
 */

public class FansActivity extends NewBaseActivity implements FansView, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar              toolbar;
    private RecyclerView         recyclerView;
    private SwipeRefreshLayout   swipeRefreshLayout;
    private FansAdapter          adapter;
    private FansPresenter        presenter;
    private String               id;
    /**
     * Index of the row whose follow button was tapped most recently. getFocus sets it, and
     * showAttention and hideAttention read it, so it holds only the latest tap.
     */
    private int                  position;
    /**
     * One listener is handed to the adapter and shared by every row. Title, avatar and about views
     * open the profile, the focus view toggles following, and any other id is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title:
                case R.id.user_icon:
                case R.id.about:
                    goToDetail(v);
                    break;
                case R.id.focus:
                    getFocus(v);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initData must run before initView, because the title choice compares the logged-in
        // user's id with id.
        initData();
        initView();
        initListener();
        // The presenter is created after initView has built the adapter, because the view
        // callbacks it triggers write into that adapter.
        presenter = new FansPresenterImpl(this);
        presenter.initData(this, id);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑到底部时加载更多
                if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                    presenter.loadMore();
                }
            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.activity_list_actionbar_tb);
        recyclerView = (RecyclerView) findViewById(R.id.activity_list_recycler_rv);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_list_refresh_srl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FansAdapter(FansActivity.this, listener);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The "my fans" title is used when the listed id is the logged-in user's own, otherwise
        // the third-person title; TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(BaseApplication.user.getUser_id(), id)) {
            toolbar.setTitle(R.string.my_fans_title);
        } else {
            toolbar.setTitle(R.string.ta_fans_title);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(Color.WHITE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled: it closes the screen and reports the event as
        // consumed, while other items return false.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void loadData(List<UserFocus> lists) {
        // The first page goes through the adapter's loadMore, the same append path used for later
        // pages.
        adapter.loadMore(lists);
    }

    @Override
    public void showAttention() {
        // Follow succeeded; the adapter updates the row saved in position.
        adapter.add(position);
    }

    @Override
    public void hideAttention() {
        // Unfollow succeeded; the adapter updates the row saved in position.
        adapter.remove(position);
    }

    /**
     * Follow button handler. The tag is expected to be a two-item list holding the row's UserFocus
     * and its Integer index. An untagged view is ignored, and an empty logged-in user id only
     * shows a login toast.
     */
    private void getFocus(View v) {
        if (v.getTag() != null) {
            if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                Toast.makeText(this, R.string.login_in, Toast.LENGTH_SHORT).show();
            } else {
                List<Object> objects = (List<Object>) v.getTag();
                UserFocus author = (UserFocus) objects.get(0);
                position = (int) objects.get(1);
                // An unselected view sends cancelAttention, a selected one sends addAttention,
                // each with the author's id.
                if (!v.isSelected()) {
                    presenter.cancelAttention(author.id);
                } else {
                    presenter.addAttention(author.id);
                }
            }
        }

    }

    /**
     * Profile links carry the target user id as a String tag, which is passed to UserInfoActivity
     * under IntentParam.USER_ID.
     */
    private void goToDetail(View v) {
        if (v.getTag() != null) {
            String userId = (String) v.getTag();
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, userId);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only asks the presenter; the spinner stops in refresh or loadMore once
        // data returns.
        presenter.refresh();
    }

    @Override
    public void refresh(List<UserFocus> lists) {
        // The new first page goes to the adapter's clear method, and then the pull-to-refresh
        // spinner stops.
        adapter.clear(lists);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMore(List<UserFocus> userFocusList) {
        // Appends the next page and also stops the spinner, in case one is still showing.
        adapter.loadMore(userFocusList);
        swipeRefreshLayout.setRefreshing(false);
    }

}
