/*
 * Lists the users followed by the user given in the intent extra "id", with pull-to-refresh and a
 * follow icon on each row. onCreate reads the id, finds the views, wires the RecyclerView to
 * FinalFocusAdapter, then passes itself and the id to FocusPresenterImpl, whose results return
 * through the FocusView methods. A tap on a follow icon stores the row index in position so the
 * later showAttention or hideAttention updates that row. No scroll listener is attached, so
 * nothing here requests further pages.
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

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.NewBaseActivity;
import com.zennovik.laijian.activity.person.presenter.FocusPresenterImpl;
import com.zennovik.laijian.adapter.FinalFocusAdapter;
import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.callback.presenter.FocusPresenter;
import com.zennovik.laijian.callback.view.FocusView;
import com.zennovik.laijian.common.IntentParam;

import java.util.List;

/**
 * 关注列表
 */

public class FocusActivity extends NewBaseActivity implements FocusView, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar                toolbar;
    private RecyclerView           recyclerView;
    private SwipeRefreshLayout     swipeRefreshLayout;
    private FinalFocusAdapter      adapter;
    private FocusPresenter         presenter;
    private String                 id;
    /**
     * Row index from the last follow-icon tap, read by showAttention and hideAttention.
     */
    private int                    position;
    /**
     * Shared row listener. Icon, title and last-line views open the profile, the follow icon
     * toggles following, and other ids are ignored.
     */
    private View.OnClickListener   listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_focus_icon_iv:
                case R.id.item_focus_title_tv:
                case R.id.item_focus_last_tv:
                    goToDetail(v);
                    break;
                case R.id.item_focus_is_iv:
                    goToFocus(v);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initData comes first so id is set before the title check. initRecycler uses the views
        // found by initView, so it must come after it.
        initData();
        initView();
        initRecycler();
        presenter = new FocusPresenterImpl(this);
        presenter.initData(this, id);
    }

    private void initRecycler() {
        adapter = new FinalFocusAdapter(this, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_list_refresh_srl);
        recyclerView = (RecyclerView) findViewById(R.id.activity_list_recycler_rv);
        toolbar = (Toolbar) findViewById(R.id.activity_list_actionbar_tb);
        if (TextUtils.equals(BaseApplication.user.getUser_id(), id)) {
            toolbar.setTitle(R.string.ta_focus_title);
        } else {
            toolbar.setTitle(R.string.ta_focus_title);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity and still falls through to the superclass handler, whose
        // return value is used for every item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void loadData(List<UserFocus> list) {
        // The initial list is appended through the adapter's addData.
        adapter.addData(list);
    }

    @Override
    public void showAttention() {
        // Follow succeeded; the adapter updates the row saved in position.
        adapter.addFocus(position);
    }

    @Override
    public void hideAttention() {
        adapter.removeFocus(position);
    }

    @Override
    public void refresh(List<UserFocus> lists) {
        adapter.clear(lists);
        // Stops the pull-to-refresh spinner once the new list is handed to the adapter.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The refresh request goes to the presenter's onRefresh, and the spinner stays on until
        // refresh delivers data.
        presenter.onRefresh();
    }

    /**
     * The tag is expected to be a list holding the row's UserFocus and its Integer index. There is
     * no login check here. An unselected view sends removeFocus and a selected one sends addFocus,
     * each with the author's id.
     */
    private void goToFocus(View v) {
        if (v.getTag() != null) {
            List<Object> objects = (List<Object>) v.getTag();
            position = (int) objects.get(1);
            UserFocus author = (UserFocus) objects.get(0);
            if (!v.isSelected()) {
                presenter.removeFocus(author.id);
            } else {
                presenter.addFocus(author.id);
            }
        }
    }

    /**
     * Profile links carry the target user id as a String tag, which is forwarded to
     * UserInfoActivity under IntentParam.USER_ID.
     */
    private void goToDetail(View v) {
        if (v.getTag() != null) {
            String userId = (String) v.getTag();
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra(IntentParam.USER_ID, userId);
            startActivity(intent);
        }
    }

}
