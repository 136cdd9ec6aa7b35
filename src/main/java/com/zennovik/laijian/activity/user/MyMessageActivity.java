/*
 * Shows the signed-in user's paged list of messages and lets each row act on the topic it refers
 * to. Paging goes through the base recycler activity's hooks: getBaseUrl and getParams_2 describe
 * the request, and the refresh and load-more callbacks parse the JSON into a MessageList and pass
 * it to the adapter and to checkData. Row buttons reach buttonListener, which picks an action by
 * view id and row position. Reject and accept post the message's qid with the user's credentials
 * through TopicService and reload the list on success, while pay and publish open other screens. A
 * broadcast with the action "paySuccess" also reloads the list.
 */
package com.zennovik.laijian.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zennovik.laijian.activity.pay.PayActivity;
import com.zennovik.laijian.activity.topic.AddTopicActivity;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.adapter.MessageAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Message;
import com.zennovik.laijian.bean.MessageList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;

import java.util.HashMap;
import java.util.Map;

public class MyMessageActivity extends BaseRecyclerActivity implements View.OnClickListener {

    /**
     * Listens for the "paySuccess" broadcast. It is registered in onCreate and unregistered in
     * onDestroy, so these two calls must stay paired.
     */
    private UpdateReceiver receiver;

    private View back;

    private MessageAdapter adapter;

    /**
     * Shared by reject and accept, each of which calls showLoading first. Success reloads the list
     * so the changed message state appears, and failure shows the server's tip.
     */
    private HttpEntity.HttpListener httpListener = new HttpEntity.HttpListener() {

        @Override
        public void onSuccess(String response) {
            hiddenLoading();
            resetData();
        }

        @Override
        public void onFailure(int code, String responseTip) {
            hiddenLoading();
            Toast.makeText(MyMessageActivity.this, responseTip, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passed to the adapter for the buttons inside each row. It is a field initializer, so it
     * already exists when onCreate builds the adapter.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter must set each button's tag to its row position as an Integer. A missing
            // tag makes this unboxing throw.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.list_message_topic:
                    Message message = adapter.getItemData(position);
                    // A topic_id of zero or less means the message has no topic to open, so the
                    // tap does nothing.
                    if (message.content.topic_id > 0) {
                        Intent intent = new Intent(MyMessageActivity.this, TopicDetailActivity.class);
                        intent.putExtra(IntentParam.ID, message.content.topic_id);
                        startActivity(intent);
                    }
                    break;
                case R.id.list_message_topic_reject:
                    reject(position);
                    break;
                case R.id.list_message_topic_accept:
                    accept(position);
                    break;
                case R.id.list_message_topic_pay:
                    pay(position);
                    break;
                case R.id.list_message_publish:
                    publish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int dividerColor = getResources().getColor(R.color.app_bg);
        int dividerHeight = (int) getResources().getDimension(R.dimen.dynamic_divider);
        // Adds a gap between rows, using the app background colour and the dynamic_divider height
        // converted to whole pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, dividerColor, dividerHeight));
        adapter = new MessageAdapter(buttonListener);
        initRecyclerView(adapter, mLayoutManager);
        // Starts the first load once the adapter is attached to the recycler view.
        resetData();
        initListener();

        // Lets this screen reload after a payment made in PayActivity, because pay() does not wait
        // for a result.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("paySuccess");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() keeps the receiver from outliving the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        back = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.my_message_title);
        recyclerView = (WrapRecyclerView) findViewById(R.id.my_message_list);
    }

    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_MESSAGE;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // Uses the base class's current page counter, sent as a decimal string, for example "2".
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        Log.i(TAG, response);
        Gson gson = new Gson();
        MessageList list = gson.fromJson(response, MessageList.class);
        adapter.refresh(list.list);
        // Passes the page count so the base class can decide whether more pages remain.
        checkData(list.page.pageCount);
        hiddenLoading();
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // A failed refresh is reported as zero pages.
        checkData(0);
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        hiddenLoading();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        MessageList list = gson.fromJson(response, MessageList.class);
        // Adds the next page after the rows already shown, whereas a refresh replaces them.
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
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

    /**
     * 拒绝征集
     *
     * @param position
     */
    private void reject(int position) {
        // The loading indicator is hidden again by httpListener on both success and failure.
        showLoading();
        Message message = adapter.getItemData(position);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // The server identifies the request by the message's qid, not by its row position.
        httpEntity.params.put("qid", message.qid + "");
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = httpListener;
        TopicService.reject(this, httpEntity);
    }

    /**
     * 接受征集
     *
     * @param position
     */
    private void accept(int position) {
        showLoading();
        Message message = adapter.getItemData(position);
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("qid", message.qid + "");
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = httpListener;
        TopicService.accept(this, httpEntity);
    }

    /**
     * 支付
     *
     * @param position
     */
    private void pay(int position) {
        // Only the qid is sent. The list is reloaded by UpdateReceiver when a "paySuccess"
        // broadcast arrives.
        Message message = adapter.getItemData(position);
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra(IntentParam.QID, message.qid);
        startActivity(intent);
    }

    /**
     * 发布话题
     */
    private void publish() {
        Intent intent = new Intent(this, AddTopicActivity.class);
        startActivity(intent);
    }

    /**
     * Inner (non-static) class, so it can call the activity's resetData directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            resetData();
        }
    }
}
