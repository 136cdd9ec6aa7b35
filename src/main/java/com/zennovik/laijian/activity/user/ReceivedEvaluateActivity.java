/*
 * Shows a paged list of evaluations the logged-in user has received, fetched from RECEIVE_EVALUATE
 * through BaseRecyclerActivity. onCreate binds the views, adds a vertical divider decoration,
 * wires the adapter and calls resetData. The base class builds requests from getBaseUrl and
 * getParams_2 and calls back into the refresh and load-more hooks. Responses are parsed with Gson
 * into ReceiveEvaluateList, replacing rows on refresh and appending them on load-more, and the
 * page count goes to checkData.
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
import com.zennovik.laijian.adapter.ReceivedEvaluateAdapter;
import com.zennovik.laijian.bean.ReceiveEvaluateList;
import com.zennovik.laijian.common.HttpUrl;

import java.util.HashMap;
import java.util.Map;

public class ReceivedEvaluateActivity extends BaseRecyclerActivity implements View.OnClickListener {

    private ReceivedEvaluateAdapter adapter;

    private View left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_evaluate);
        // initView must come before the divider and adapter setup, because it assigns the
        // base-class recyclerView they use.
        initView();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.app_bg);
        // getDimension returns a float pixel size, truncated here to a whole-pixel divider height;
        // for example, 1.5 becomes 1.
        int dividerHeight = (int) getResources().getDimension(R.dimen.dynamic_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        adapter = new ReceivedEvaluateAdapter(this);
        initRecyclerView(adapter, mLayoutManager);
        resetData();
        iniListener();

    }

    private void initView() {
        left = findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_center_text);
        title.setText(R.string.receive_evaluate_title);
        recyclerView = (WrapRecyclerView) findViewById(R.id.topic_evaluate_list);
    }

    private void iniListener() {
        left.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.RECEIVE_EVALUATE;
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
        ReceiveEvaluateList list = gson.fromJson(response, ReceiveEvaluateList.class);
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
        // Both refresh outcomes hide the loading indicator, while neither load-more outcome
        // touches it.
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
        ReceiveEvaluateList list = gson.fromJson(response, ReceiveEvaluateList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        // Any failure, on refresh or load-more, reports 0 pages to checkData and shows the
        // server's tip as a toast.
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left image is given this listener, so its id is the only case
        // handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
