/*
 * Extends the base model with follow, unfollow, load-more, like and dislike; none takes a user ID,
 * and like and dislike take an indexTag string placed after the listener.
 */
package com.zennovik.laijian.callback.model;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.ModelBaseInterface;

public interface UserDetailModel extends ModelBaseInterface {

    void addAttention(HttpEntity.HttpListener httpListener);

    void cancelAttention(HttpEntity.HttpListener httpListener);

    void loadMore(HttpEntity.HttpListener httpListener);

    void addLike(HttpEntity.HttpListener httpListener, String indexTag);

    void addDislike(HttpEntity.HttpListener httpListener, String indexTag);
}
