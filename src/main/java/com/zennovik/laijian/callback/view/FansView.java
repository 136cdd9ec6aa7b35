/*
 * Callbacks for the fans list: first load, refresh and load-more each take a UserFocus list, and
 * show or hide attention take nothing.
 */
package com.zennovik.laijian.callback.view;

import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.callback.ViewBaseInterface;

import java.util.List;

public interface FansView extends ViewBaseInterface {

    void loadMore(List<UserFocus> userFocusList);

    void loadData(List<UserFocus> userFocusList);

    void refresh(List<UserFocus> userFocusList);

    void showAttention();

    void hideAttention();
}
