/*
 * Presenter calls for the fans list: follow or unfollow by user ID, refresh and load more, with no
 * listener parameters.
 */
package com.zennovik.laijian.callback.presenter;

import com.zennovik.laijian.callback.PresenterBaseInterface;

public interface FansPresenter extends PresenterBaseInterface {

    void addAttention(String userId);

    void refresh();

    void loadMore();

    void cancelAttention(String userId);
}
