package com.zennovik.laijian.activity.room;

import com.zennovik.laijian.bean.User;

/**
 * The buyer's room screen, as BuyerRoomService and its helpers call it.
 */
public interface RoomCallback extends RoomView {

    void updateTimer(int secs);

    void showToast(String message);

    void onConnecting();

    void onCallFailed();

    void onCallEnded();

    void onUserJoined(User user);

    void hideSpeakButton();
}
