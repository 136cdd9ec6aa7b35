/*
 * Declares the calls the expert's room makes on its screen beyond RoomView: loading, live state,
 * timer ticks and buyers arriving, asking and leaving.
 */
package com.zennovik.laijian.activity.room;

import com.zennovik.laijian.bean.User;

/**
 * The expert's room screen, as SalesRoomService and its helpers call it.
 */
public interface RoomMember extends RoomView {

    void showToast(String msg);

    void showLoading();

    void hiddenLoading();

    void onStateChanged(int state);

    void onRequestRoom();

    /**
     * TimerTickListener passes the seconds counted by the sales room's timer.
     */
    void onViewerCountChanged(int elapsed);

    void refreshViewers();

    void onUserJoin(String user);

    void onStreamEnded();

    void onBuyerEntered(User user);

    void onBuyerRequest(User user, StreamHolder holder);

    void hideBuyer();

    void onBuyerLeft(User user);
}
