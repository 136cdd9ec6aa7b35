/*
 * Fetches a paged list of a given user's fans, and follows or unfollows one fan at a time. Each
 * request goes to a service together with the caller's listener. initData stores the context and
 * the target user, then loads the first page. onRefresh and onLoadMore change pageNo first and
 * then call the same loadData, so the page sent always reflects the last paging call. The follow
 * calls reuse the stored context, so initData must run before addAttention or cancelAttention.
 */
package com.zennovik.laijian.activity.person.model;

import android.content.Context;

import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.model.FansModel;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.ListService;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName  : FansModelImpl
 */
public class FansModelImpl implements FansModel {
    protected int pageStart = 1;
    /**
     * pageNo starts at pageStart (1) and is sent as the page parameter of every list request.
     */
    protected int pageNo = pageStart;
    protected int pageSize = 10;
    private Context mContext;
    private String user_id;
    /**
     * Target of the latest follow or unfollow call; each of those calls sets it just before
     * getAttentionParams reads it.
     */
    private String id;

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
        // The signed-in user's id goes under "id" and the viewed user goes under "user_id". This
        // reads BaseApplication.user, so a user must be set before any list request.
        params.put("id", BaseApplication.user.getUser_id());
        params.put("user_id", user_id);
        // Sent as text, so page 3 becomes "3".
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    public String getUrl() {
        return HttpUrl.MY_FANS;
    }

    @Override
    public void pageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void addAttention(String id, HttpEntity.HttpListener httpListener) {
        this.id = id;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttentionParams();
        httpEntity.httpListener = httpListener;
        ShowInfoService.AttentionSeller(mContext, httpEntity);
    }

    @Override
    public void cancelAttention(String id, HttpEntity.HttpListener httpListener) {
        this.id = id;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = mContext;
        httpEntity.params = getAttentionParams();
        httpEntity.httpListener = httpListener;
        ShowInfoService.cancelAttention(mContext, httpEntity);
    }

    @Override
    public void onRefresh(HttpEntity.HttpListener httpListener) {
        // Goes back to the first page before reloading.
        pageNo = 1;
        loadData(httpListener);
    }

    @Override
    public void onLoadMore(HttpEntity.HttpListener httpListener) {
        // Advances before loading, so after initData has sent page 1 the first call requests page
        // 2 and the next requests page 3.
        pageNo++;
        loadData(httpListener);
    }

    private Map<String, String> getAttentionParams(){
        Map<String, String> params = new HashMap<>();
        // Here the signed-in user goes under "user_id" and the fan goes under "id", together with
        // the auth token.
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        params.put("id", id);
        return params;
    }
}
