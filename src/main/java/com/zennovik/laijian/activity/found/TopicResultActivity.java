/*
 * Shows a loading state and requests the draw result by GET with the topic id and the user's
 * credentials. When it returns, the JSON is parsed into a TopicResult, which fills the summary
 * line and refreshes the winners list. On failure only the server's message is toasted. Loading is
 * hidden on both paths.
 */
package com.zennovik.laijian.activity.found;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.adapter.TopicResultAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.TopicResult;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.util.DataUtil;

import java.util.HashMap;

/**
 * Draw result of one crowd-funded item (extra IntentParam.TOPIC_ID): how many took part, when it
 * was drawn, and the winners.
 */
public class TopicResultActivity extends BaseActivity {

    private TextView info;
    /**
     * Created with the field, so the list can be given an adapter before any data arrives.
     */
    private TopicResultAdapter adapter = new TopicResultAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_result);
        ((TextView) findView(R.id.title_center_text)).setText(R.string.topic_result_title);
        findView(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        info = (TextView) findView(R.id.topic_result_info);
        RecyclerView list = (RecyclerView) findView(R.id.topic_result_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        // If the extra is missing, getStringExtra returns null, and the map holds null under "id".
        entity.params.put("id", getIntent().getStringExtra(IntentParam.TOPIC_ID));
        // Reads BaseApplication.user directly, so a signed-in user must be set before this screen
        // opens; a null user throws here.
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String s) {
                hiddenLoading();
                TopicResult result = new Gson().fromJson(s, TopicResult.class);
                // end_time is in seconds and is scaled to milliseconds. The long 1000L makes the
                // product a long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without int
                // overflow.
                info.setText(getString(R.string.topic_result_info, result.user_counts,
                        DataUtil.formatTimeAll(result.end_time * 1000L)));
                adapter.refresh(result.wins);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Hidden on failure too; otherwise the loading state from before the request would
                // stay up.
                hiddenLoading();
                Toast.makeText(TopicResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
        showLoading();
        // The listener and params travel in the entity; the last argument is passed as null.
        DefaultService.doService(this, HttpEntity.Method.GET, entity, HttpUrl.TOPIC_RESULT, null);
    }
}
