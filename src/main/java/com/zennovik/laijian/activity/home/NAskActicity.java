/*
 * Lists the questions and answers of one topic, opened from the home feed with the topic id and
 * the topic author's nick name, upfile and user id as extras. Pages come from HttpUrl.N_ASK,
 * requested with the user's credentials, the topic id and the page number. Tapping an answer row
 * opens FinalPayActivity for a "look" payment, and the list is refreshed when that screen returns
 * RESULT_OK. The ask button opens UserAskActivity unless the viewer is the topic's author.
 */
package com.zennovik.laijian.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.V4SwipeRefreshLayout;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.pay.FinalPayActivity;
import com.zennovik.laijian.activity.user.UserAskActivity;
import com.zennovik.laijian.adapter.NAskAdapter;
import com.zennovik.laijian.bean.NAskList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:问答
 */
public class NAskActicity extends BaseRecyclerActivity implements View.OnClickListener {

    private String topic_id;

    private V4SwipeRefreshLayout list;

    private TextView ask;

    private TextView title;

    private ImageView back;

    private NAskAdapter adapter;

    private String user_id;

    private String nick_name;

    private String upfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nask_layout);
        // All four extras are read before initViews, because initViews starts the first load and
        // getParams_2 needs topic_id.
        Intent intent = getIntent();
        topic_id = intent.getStringExtra(IntentParam.TOPIC_ID);
        nick_name = intent.getStringExtra(IntentParam.USERNAME);
        upfile = intent.getStringExtra(IntentParam.UPFILE);
        user_id = intent.getStringExtra(IntentParam.ID);
        initViews();
        initListener();
    }

    private void initListener() {
        ask.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initViews() {
        list = (V4SwipeRefreshLayout) findView(R.id.list);
        ask = (TextView) findView(R.id.ask);
        title = (TextView) findView(R.id.title_center_text);
        title.setText("问答");
        back = (ImageView) findView(R.id.title_left_image);
        recyclerView = (WrapRecyclerView) findViewById(R.id.hot_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new NAskAdapter(listener, this);
        initRecyclerView(adapter, layoutManager);
        resetData();
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.N_ASK;
    }

    /**
     * Supplies the request parameters through the base class's getParams_2 hook; page follows the
     * base class's pageNo.
     */
    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("topic_id", topic_id);
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Gson gson = new Gson();
        NAskList naskList = gson.fromJson(response, NAskList.class);
        adapter.refresh(naskList.list);
    }

    /**
     * A failed refresh calls checkData with a page count of 0.
     */
    @Override
    protected void onRefreshFailure(String responseTip) {
        checkData(0);
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        NAskList naskList = gson.fromJson(response, NAskList.class);
        adapter.append(naskList.list);
        checkData(naskList.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }

    /**
     * Row listener whose tag must be an Integer answer id. Request code 1000 ties the payment
     * screen's result to onActivityResult, which reloads the list.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int ans = (int) v.getTag();
            Intent intent = new Intent(NAskActicity.this, FinalPayActivity.class);
            intent.putExtra("answer_id", ans);
            intent.putExtra("id", topic_id);
            intent.putExtra("pay_type", "look");
            startActivityForResult(intent, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ask:
                // Compares the logged-in user's id with the author id from the extras; equal ids
                // show a toast instead of opening the ask screen.
                if(TextUtils.equals(BaseApplication.user.getUser_id(),user_id)){
                    Toast.makeText(this, "你不能向自己提问~~", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(this, UserAskActivity.class);
                    intent.putExtra(IntentParam.USERNAME, nick_name);
                    intent.putExtra(IntentParam.UPFILE, upfile);
                    intent.putExtra(IntentParam.ID, user_id);
                    intent.putExtra(IntentParam.TOPIC_ID, topic_id);
                    startActivity(intent);
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a payment that does not return RESULT_OK, leaves the list as
        // it is.
        if(requestCode == 1000 && resultCode == RESULT_OK){
           onRefresh();
        }
    }
}
