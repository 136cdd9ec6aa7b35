/*
 * Callbacks for the focus list: first load and refresh each take a UserFocus list, with no
 * load-more entry point.
 */
package com.zennovik.laijian.callback.view;

import com.zennovik.laijian.bean.UserFocus;
import com.zennovik.laijian.callback.ViewBaseInterface;

import java.util.List;

public interface FocusView extends ViewBaseInterface {

    void loadData(List<UserFocus> userFocusList);

    void refresh(List<UserFocus> userFocusList);

    void showAttention();

    void hideAttention();
}
