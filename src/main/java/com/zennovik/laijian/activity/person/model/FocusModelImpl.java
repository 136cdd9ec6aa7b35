/*
 * Fetches the list of users that a given user follows, and follows or unfollows a single user for
 * the signed-in user. initData stores the context and the viewed user, then sends the first
 * request. onRefresh repeats that same request, since no page number is kept or sent. addFocus and
 * removeFocus build their parameters fresh from their argument and keep no target of their own.
 * They still use the context saved by initData.
 */
package com.zennovik.laijian.activity.person.model;

import android.content.Context;

import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.model.FocusModel;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ListService;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName  : FocusModelImpl
 */
public class FocusModelImpl implements FocusModel {

    private Context mContext;
    private String user_id;
    @Override
    public void initData(Context context, String user_id, HttpEntity.HttpListener httpListener) {
        this.mContext = context;
        this.user_id = user_id;
        loadData(httpListener);
    }

    private void loadData(HttpEntity.HttpListener httpListener) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getParams();
        httpEntity.httpListener = httpListener;
        ListService.listData(mContext, HttpEntity.Method.GET, httpEntity, getUrl());
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // "user_id" carries the viewed user and "id" carries the signed-in user. The auth token
        // also comes from BaseApplication.user, so that user must be set.
        params.put("user_id", user_id);
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", BaseApplication.user.getUser_id());
        return params;
    }

    @Override
    public String getUrl() {
        return HttpUrl.MY_FOCUS;
    }

    @Override
    public void onRefresh(HttpEntity.HttpListener httpListener) {
        loadData(httpListener);
    }

    @Override
    public void addFocus(String user_id, HttpEntity.HttpListener httpListener) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttention(user_id);
        httpEntity.httpListener = httpListener;
        ShowInfoService.AttentionSeller(mContext, httpEntity);
    }

    @Override
    public void removeFocus(String user_id, HttpEntity.HttpListener httpListener) {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttention(user_id);
        httpEntity.httpListener = httpListener;
        ShowInfoService.cancelAttention(mContext, httpEntity);
    }

    /**
     * The argument names the user to follow or unfollow and goes under "id". "user_id" and
     * "auth_token" identify the signed-in user.
     */
    private Map<String, String> getAttention(String user_id){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", user_id);
        return params;
    }
}
