/*
 * Shows a paged list of one seller's topics, with the seller taken from the USER_ID extra.
 * BaseRecyclerActivity drives the loading: it gets the URL from getBaseUrl and the parameters from
 * getParams_2, then calls back with the raw response. The response is parsed with Gson into a
 * TopicList, whose items go to the adapter and whose page count goes to checkData. Tapping a row
 * opens the topic details. The adapter's count views use a separate listener that opens the viewer
 * list or the evaluations list.
 */
package com.zennovik.laijian.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.HoldTopicAdapter;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.TopicList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 卖家的话题列表
 */
public class HoldTopicActivity extends BaseRecyclerActivity
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener{


    private View                left;
    private HoldTopicAdapter    adapter;
    private String              sellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comment-list layout. initView must run before initRecyclerView because it
        // assigns the inherited recyclerView field.
        setContentView(R.layout.activity_my_comment);
        sellerId = getIntent().getStringExtra(IntentParam.USER_ID);
        initView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // listener is set by a field initializer, so it already exists when the adapter is built
        // here.
        adapter = new HoldTopicAdapter(listener);
        adapter.setOnItemClickListener(this);
        initRecyclerView(adapter, mLayoutManager);
        // The first load starts only after the adapter and layout manager are attached.
        resetData();
        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        ((TextView)findViewById(R.id.title_center_text)).setText(R.string.hold_topic_title);
        recyclerView =  (WrapRecyclerView) findViewById(R.id.my_comment_list);
    }

    private void iniListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.SELLER_TOPIC;
    }


    @Override
    protected Map<String, String> getParams_2() {
        Map<String,String>  params = new HashMap<>();
        params.put("seller_id",sellerId);
        params.put("page",""+pageNo);
        // page_size is sent as an empty string. pageNo is the inherited page counter.
        params.put("page_size","");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response,TopicList.class);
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
        // Load more appends the new page to the existing rows instead of replacing them.
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response,TopicList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Positions at or beyond the adapter's item count are ignored, so getItemData is only
        // asked for rows it holds.
        if(position < adapter.getItemCount()) {
            Topic topic = adapter.getItemData(position);
            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra(IntentParam.ID, topic.id);
            startActivity(intent);

        }
    }

    /**
     * Shared by the adapter's count views. Each view's tag must hold its row position as an
     * Integer, which the cast unboxes. The seen count opens the viewer list keyed by ID, and the
     * comment count opens evaluations keyed by TOPIC_ID.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            Topic topic = adapter.getItemData(position);
            Intent intent;
            switch (v.getId()) {
                case R.id.seen_count_id:
                    intent = new Intent(HoldTopicActivity.this,TopicUserActivity.class);
                    intent.putExtra(IntentParam.ID,topic.id);
                    startActivity(intent);
                    break;
                case R.id.comment_count_id:
                    intent = new Intent(HoldTopicActivity.this,TopicEvaluateActivity.class);
                    intent.putExtra(IntentParam.TOPIC_ID,topic.id);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
