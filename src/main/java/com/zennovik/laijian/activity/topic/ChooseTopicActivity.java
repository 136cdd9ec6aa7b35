/*
 * Shows a paged list of one seller's topics, with the seller id taken from the USER_ID extra, and
 * returns the topic the user taps to the caller. BaseRecyclerActivity runs the paging: it gets the
 * request URL and parameters from getBaseUrl and getParams_2 and reports back through the refresh
 * and load-more callbacks. Those callbacks replace or append the adapter's rows and pass the
 * server's page count to checkData. Tapping a row sets mResultCode as the result code, with
 * TOPIC_ID and "topic.title" extras, and closes the screen.
 */
package com.zennovik.laijian.activity.topic;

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
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.ChooseTopicAdapter;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.TopicList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

public class ChooseTopicActivity extends BaseRecyclerActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    public static int mResultCode = 0x111;
    private ChooseTopicAdapter adapter;
    private View left;
    private TextView right;
    private String sellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the activity_my_comment layout; its my_comment_list view holds the topic
        // list.
        setContentView(R.layout.activity_my_comment);
        sellerId = getIntent().getStringExtra(IntentParam.USER_ID);
        initView();
        // resetData is inherited and runs only after initView has given the base class the
        // recycler view and adapter.
        resetData();
        iniListener();
    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.choose_topic_title);
        recyclerView = (WrapRecyclerView) findViewById(R.id.my_comment_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.line);
        int dividerHeight = (int) getResources().getDimension(R.dimen.line_size);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL,
                dividerColor, dividerHeight));
        adapter = new ChooseTopicAdapter(this);
        adapter.setOnItemClickListener(this);
        initRecyclerView(adapter, mLayoutManager);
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
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", sellerId + "");
        // pageNo is kept by the base class; the page size is fixed at 20.
        map.put("page", pageNo + "");
        map.put("page_size", "20");
        return map;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response, TopicList.class);
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        // Only the refresh paths hide the loading indicator; the load-more paths leave it
        // unchanged.
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // On failure, 0 is passed as the page count.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // The position is resolved through the adapter, so the returned id and title are those of
        // the row that was tapped.
        Topic topic = adapter.getItemData(position);
        Intent intent = new Intent();
        intent.putExtra(IntentParam.TOPIC_ID, topic.id);
        intent.putExtra("topic.title", topic.title);
        setResult(mResultCode, intent);
        finish();
    }
}
