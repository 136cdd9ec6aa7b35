/*
 * Extends the base model with refresh, load-more, a page-size setter and follow or unfollow by
 * user ID; every call except pageSize reports through a listener.
 */
package com.zennovik.laijian.callback.model;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.ModelBaseInterface;

public interface FansModel extends ModelBaseInterface {

    void onLoadMore(HttpEntity.HttpListener httpListener);

    void addAttention(String userId, HttpEntity.HttpListener httpListener);

    void onRefresh(HttpEntity.HttpListener httpListener);

    void pageSize(int pageSize);

    void cancelAttention(String userId, HttpEntity.HttpListener httpListener);
}
