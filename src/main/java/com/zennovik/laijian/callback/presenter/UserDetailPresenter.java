/*
 * Presenter calls for a user detail: follow, unfollow, load more, like or dislike by indexTag, and
 * clear; none takes a user ID.
 */
package com.zennovik.laijian.callback.presenter;

import com.zennovik.laijian.callback.PresenterBaseInterface;

public interface UserDetailPresenter extends PresenterBaseInterface {

    void addAttention();

    void cancelAttention();

    void loadMore();

    void addLike(String indexTag);

    void addDislike(String indexTag);

    void clear();
}
