package com.zennovik.laijian.activity.room;

import com.zennovik.laijian.bean.User;

/**
 * Receives the user behind a room stream once the server has told who it is.
 */
public interface StreamListener {

    void onUserLoaded(User user);
}
