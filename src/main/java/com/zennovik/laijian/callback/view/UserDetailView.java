/*
 * Callbacks for a user detail: loadData, loadMore and clear each take a User, loadList takes
 * UserInfo items, sendToast takes a message string, and the rest are no-argument signals.
 */
package com.zennovik.laijian.callback.view;

import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.bean.UserInfo;
import com.zennovik.laijian.callback.ViewBaseInterface;

import java.util.List;

public interface UserDetailView extends ViewBaseInterface {

    void loadData(User user);

    void addAttention();

    void cancelAttention();

    void loadList(List<UserInfo> userInfoList);

    void loadMore(User user);

    void addLike();

    void cancelDislike();

    void enterFan();

    void enterFocus();

    void sendToast(String s);

    void getLike();

    void clear(User user);

    void refreshSuccess();
}
