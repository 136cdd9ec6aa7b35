/*
 * Shows a paged list of the signed-in user's own topics. It uses the same BaseRecyclerActivity
 * flow as the seller list, but the request carries the user's id and auth token. Rows with status
 * 2 open AddTopicActivity in edit mode, and all other rows open the topic details. The add button
 * and edit mode both start AddTopicActivity for a result, and an OK result from either one reloads
 * the list through resetData.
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
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.MyTopicAdapter;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.TopicList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的话题界面
 */
public class MyTopicActivity extends BaseRecyclerActivity  implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener{

    private View            back;
    private View            addTopic;
    private MyTopicAdapter  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        initView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The divider colour and thickness come from resources. getDimension returns pixels as a
        // float, which is truncated to an int here.
        int color = getResources().getColor(R.color.line);
        int size = (int) (getResources().getDimension(R.dimen.line_size));
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, color, size));
        adapter = new MyTopicAdapter(this);
        adapter.setOnItemClickListener(this);
        initRecyclerView(adapter, mLayoutManager);
        resetData();
        initListener();
    }

    private void initView() {
        back = findViewById(R.id.title_left_image);
        addTopic = findViewById(R.id.add_topic);
        ((TextView)findViewById(R.id.title_center_text)).setText(R.string.my_topic_title);
        // The inherited recyclerView must be assigned here, before onCreate adds the divider and
        // calls initRecyclerView.
        recyclerView =  (WrapRecyclerView) findViewById(R.id.my_topic_list);
    }

    public void initListener() {
        back.setOnClickListener(this);
        addTopic.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_TOPIC_SELLER;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String,String>  params = new HashMap<>();
        // Reads BaseApplication.user, so it must be set. Unlike the seller list, page_size carries
        // the inherited pageSize.
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("page",""+pageNo);
        params.put("page_size",""+pageSize);
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        TopicList list = gson.fromJson(response,TopicList.class);
        // A refresh replaces the rows and hides the loading indicator. A load-more failure and a
        // refresh failure both pass 0 to checkData.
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
        TopicList list = gson.fromJson(response,TopicList.class);
        // Appends the next page instead of replacing the rows. Only the refresh paths hide the
        // loading indicator.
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
            case R.id.add_topic:
                Intent intent = new Intent(this,AddTopicActivity.class);
                startActivityForResult(intent,REQUEST_ADD);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Positions at or beyond the adapter's count are ignored, so getItemData only sees valid
        // rows.
        if(position < adapter.getItemCount()) {
            Topic topic = adapter.getItemData(position);
            if(topic.status == 2) { //状态为2的话题以模式2打开编辑界面
                Intent intent = new Intent(this, AddTopicActivity.class);
                // Edit launches pass MODE_EDIT under "mode" and the topic id under ID, and use
                // REQUEST_EDIT so a successful edit reloads the list.
                intent.putExtra("mode", AddTopicActivity.MODE_EDIT);
                intent.putExtra(IntentParam.ID,topic.id);
                startActivityForResult(intent,REQUEST_EDIT);
            }else{
                Intent intent = new Intent(this, TopicDetailActivity.class);
                intent.putExtra(IntentParam.ID,topic.id);
                startActivity(intent);
            }

        }
    }

    /**
     * Request codes for the add and edit launches. Both lead to the same reload in
     * onActivityResult.
     */
    private final int REQUEST_ADD = 1;
    private final int REQUEST_EDIT = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this reads as (add and OK) or (edit and OK). Any other
        // result, including a cancel, leaves the list unchanged.
        if(requestCode == REQUEST_ADD && resultCode == RESULT_OK || requestCode == REQUEST_EDIT && resultCode == RESULT_OK ){
            resetData();
        }
    }
}
