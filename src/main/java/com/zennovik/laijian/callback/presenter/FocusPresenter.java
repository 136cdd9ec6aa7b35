/*
 * Presenter calls for the focus list: add or remove focus by user ID and refresh.
 */
package com.zennovik.laijian.callback.presenter;

import com.zennovik.laijian.callback.PresenterBaseInterface;

public interface FocusPresenter extends PresenterBaseInterface {

    void addFocus(String userId);

    void removeFocus(String userId);

    void onRefresh();
}
