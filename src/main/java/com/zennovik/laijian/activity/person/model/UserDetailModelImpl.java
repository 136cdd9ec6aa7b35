/*
 * Loads a user's profile page by page, likes or dislikes topics, and follows or unfollows that
 * user. initData resets paging, remembers the profile id and the context, then sends the first
 * request. loadMore and the follow calls depend on that stored state, so initData must come first.
 * Every request carries the signed-in user's id and auth token from BaseApplication.user. Replies
 * go to the caller's listener and are not kept here.
 */
package com.zennovik.laijian.activity.person.model;

import android.content.Context;

import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.model.UserDetailModel;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ListService;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.TopicService;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName  : UserDetailModelImpl
 */
public class UserDetailModelImpl implements UserDetailModel {
    private Context mContext;
    /**
     * 当前页面
     */
    private int currentPage;
    /**
     * 页码
     */
    private int pageNo;

    /**
     * Id of the profile being shown, used both to load it and as the follow target.
     */
    private String id;

    @Override
    public void initData(Context context, String user_id, HttpEntity.HttpListener httpListener) {
        // Resetting here means a repeated initData starts over at page 1, even after several
        // loadMore calls.
        pageNo = 1;
        this.id = user_id;
        this.mContext = context;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = context;
        httpEntity.params = getParams();
        httpEntity.httpListener = httpListener;
        ListService.listData(context, HttpEntity.Method.GET, httpEntity, getUrl());
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", id);
        params.put("page", pageNo + "");
        return params;
    }

    /**
     * Like and dislike send the same parameters; only the TopicService call differs.
     */
    private Map<String, String> getLike(String topic_id){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("topic_id", topic_id);
        return params;
    }

    /**
     * Follows or unfollows the profile stored by initData rather than one passed in.
     */
    private Map<String, String> getAttention(){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", id);
        return params;
    }

    @Override
    public String getUrl() {
        return HttpUrl.USER_INFO;
    }

    @Override
    public void addLike(HttpEntity.HttpListener httpListener, String topic_id) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getLike(topic_id);
        httpEntity.httpListener = httpListener;
        TopicService.like(mContext, httpEntity);
    }

    @Override
    public void addDislike(HttpEntity.HttpListener httpListener, String topic_id) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getLike(topic_id);
        httpEntity.httpListener = httpListener;
        TopicService.disLike(mContext, httpEntity);
    }

    @Override
    public void loadMore(HttpEntity.HttpListener httpListener) {
        // Incremented before getParams reads it. After initData sends page 1, two loadMore calls
        // request pages 2 and 3.
        ++pageNo;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getParams();
        httpEntity.httpListener = httpListener;
        ListService.listData(mContext, HttpEntity.Method.GET, httpEntity, getUrl());
    }

    @Override
    public void addAttention(HttpEntity.HttpListener httpListener) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttention();
        httpEntity.httpListener = httpListener;
        ShowInfoService.AttentionSeller(mContext, httpEntity);
    }

    @Override
    public void cancelAttention(HttpEntity.HttpListener httpListener) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttention();
        httpEntity.httpListener = httpListener;
        ShowInfoService.cancelAttention(mContext, httpEntity);
    }
}
