/*
 * Screen for rating and commenting on a topic tied to an order. On creation it reads a topic id
 * and an order number from the intent. It then requests the topic details to show the host's name,
 * avatar and title, and closes if that request fails. Tapping the title bar's right text posts the
 * star rating and comment text for the order; on success it broadcasts a comment action and
 * closes.
 */
package com.zennovik.laijian.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.util.glide.CircleTransform;

import java.util.HashMap;

//发表评价
public class TopicCommentActivity extends BaseActivity implements View.OnClickListener{
    private ImageView   topicUserIcon;//话题用户头像
    private TextView    topicTitle;//话题主题
    private TextView    topicUserName;//话题用户账号
    private RatingBar   topicRatBaring;//评级
    private EditText    commentThink;
    /**
     * Topic id from the intent, used only to fetch the header details.
     */
    private String      id;
    /**
     * Order number from the "orderNo" extra; the comment is posted against this, not against the
     * topic id.
     */
    private String      orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_comment);
        // initView must run first, because it reads id and orderNo, which iniData and sendComment
        // use.
        initView();
        initListener();
        iniData();
    }

    private void initView(){
        topicUserIcon= (ImageView) findViewById(R.id.topic_user_icon);
        topicTitle= (TextView) findViewById(R.id.topic_title);
        topicUserName= (TextView) findViewById(R.id.topic_user_name);
        topicRatBaring= (RatingBar) findViewById(R.id.topic_rat_baring);
        commentThink= (EditText) findViewById(R.id.comment_think);
        TextView textView= (TextView) findViewById(R.id.title_center_text);
        TextView comment= (TextView) findViewById(R.id.title_right_text);
        textView.setText(getString(R.string.comment));
        comment.setText(getString(R.string.commit));
        id=getIntent().getStringExtra(IntentParam.ID);
        orderNo=getIntent().getStringExtra("orderNo");
    }
    private void initListener(){
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
    }
    //网络请求话题详细数据
    private void iniData(){
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who=this;
        httpEntity.params=new HashMap<>();
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        httpEntity.params.put("id",id+"");
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
               Gson gson=new Gson();
                // The response is parsed straight into Topic, and initTopicView then reads
                // topic.user, so the response is expected to carry the user object.
                Topic topic=gson.fromJson(response,Topic.class);
                initTopicView(topic);
            }
            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(TopicCommentActivity.this,responseTip,Toast.LENGTH_SHORT).show();
                // Without topic details the screen closes rather than showing an empty header.
                finish();
            }
        };
        TopicService.TopicDetail(this,httpEntity);
    }
    //刷新话题数据
    private void initTopicView(Topic topic){
        topicUserName.setText(topic.user.name);
        topicTitle.setText(topic.title);
        // The avatar is cropped to a circle and cached on disk; the default icon shows while it
        // loads and if loading fails.
        Glide.with(this) .load(topic.user.upfile).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BitmapTransformation[]{new CircleTransform(this)})
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon).into(topicUserIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image://返回
              finish();
                break;
            case R.id.title_right_text://发送评价
                sendComment();
                break;
        }
    }
    //网络请求，发起评价
    private void sendComment(){
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who=this;
        httpEntity.params=new HashMap<>();
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        httpEntity.params.put("order_no",orderNo+"");
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        // The cast drops any fraction of the rating, so 3.5 stars is sent as "3".
        httpEntity.params.put("star",(int)topicRatBaring.getRating()+"");
        // Concatenating with an empty string turns the Editable into plain text; an empty box
        // sends an empty content value.
        httpEntity.params.put("content",commentThink.getText()+"");
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Toast.makeText(TopicCommentActivity.this,getString(R.string.comment_success),Toast.LENGTH_SHORT).show();
                commentSuccess();
                finish();
            }
            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                // On failure the rating and text stay in place, so the user can try again.
                Toast.makeText(TopicCommentActivity.this,responseTip,Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.CommentTopic(this,httpEntity);
    }
    //广播评价结果
    private void commentSuccess(){
        // The broadcast carries no extras, so receivers only learn that a comment succeeded.
        Intent intent=new Intent("action.comment");
        sendBroadcast(intent);
    }
}
