/*
 * Paged list of comments for one topic, built on BaseRecyclerActivity. It supplies the endpoint
 * and the request parameters, including the current page number. It also handles the refresh and
 * load-more responses: a refresh replaces the adapter's items, a load-more appends to them, and
 * both pass the server's page count to checkData.
 */
package com.zennovik.laijian.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.adapter.TopicEvaluateAdapter;
import com.zennovik.laijian.bean.CommentList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

//话题评论列表
public class TopicEvaluateActivity extends BaseRecyclerActivity implements View.OnClickListener{
    private View                    left;
    private int                     topicId;
    private TopicEvaluateAdapter    adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_evaluate);
        // The topic id defaults to 0 when absent and is sent as the id parameter.
        topicId=getIntent().getIntExtra(IntentParam.TOPIC_ID,0);
        initView();
        iniListener();
        // Called last, once the recycler view and adapter are set up.
        resetData();
    }

    private void initView(){
        left= findViewById(R.id.title_left_image);
        TextView title= (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.topic_comment_title);
        recyclerView= (WrapRecyclerView) findViewById(R.id.topic_evaluate_list);
        // 添加分割线
        int bacLine=getResources().getColor(R.color.line);;
        int dimens= (int) getResources().getDimension(R.dimen.line_size);
        // The divider uses the line color and the line_size dimension, truncated to whole pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                1, bacLine, dimens));

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter=new TopicEvaluateAdapter(this);
        initRecyclerView(adapter,mLayoutManager);
    }
    private void iniListener(){
        left.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.TOPIC_COMMENT_LIST;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params=new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token",BaseApplication.user.getAuth_token());
        params.put("id",topicId+"");
        // pageNo belongs to the base class, so the map reflects whichever page it is currently
        // asking for.
        params.put("page",pageNo+"");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Log.i(TAG,response);
        Gson gson=new Gson();
        CommentList list=gson.fromJson(response,CommentList.class);
        // A refresh replaces the list contents and hides the loading view; the load-more path
        // below only appends.
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // A failed refresh reports zero pages to checkData.
        checkData(0);
        Toast.makeText(this,responseTip,Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson=new Gson();
        CommentList list=gson.fromJson(response,CommentList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        // A failed load-more leaves the items already loaded untouched and only shows the message.
        Toast.makeText(this,responseTip,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
       // Only the back view is registered with this listener, so any click here closes the screen.
       finish();
    }
}
