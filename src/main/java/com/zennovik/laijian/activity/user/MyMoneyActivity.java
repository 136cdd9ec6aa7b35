/*
 * Money-list screen: it binds the list view, the title and the back button, and routes back-button
 * taps to this activity's onClick, whose body is empty. All of the paging hooks and both click
 * callbacks either return null or do nothing, so this class supplies no request URL or parameters
 * and handles no responses.
 */
package com.zennovik.laijian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;

import java.util.Map;

public class MyMoneyActivity extends BaseRecyclerActivity implements View.OnClickListener , BaseRecyclerAdapter.OnItemClickListener {


    private TextView title;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_layout);
        initViews();
        initListeners();
    }

    private void initListeners() {
        back.setOnClickListener(this);
    }

    private void initViews() {
        // Assigns the list field inherited from BaseRecyclerActivity. No adapter or layout manager
        // is set on it here.
        recyclerView = (WrapRecyclerView) findViewById(R.id.money_list);
        back = (ImageView)findViewById(R.id.title_left_image);
        title = (TextView)findViewById(R.id.title_center_text);
    }

    @Override
    public void onItemClick(View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected String getBaseUrl() {
        // Returns no endpoint, so this screen provides nothing to request.
        return null;
    }

    @Override
    protected Map<String, String> getParams_2() {
        // Returns no parameters either. Any code that reads this map has to handle null.
        return null;
    }

    @Override
    protected void onRefreshSuccess(String response) {

    }

    @Override
    protected void onRefreshFailure(String responseTip) {

    }

    @Override
    protected void onLoadMoreSuccess(String response) {

    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {

    }
}
