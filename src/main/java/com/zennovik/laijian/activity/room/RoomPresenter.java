package com.zennovik.laijian.activity.room;

/**
 * The media side of a room service: it is bound to the user once the conference is joined and
 * released when the service ends.
 */
public interface RoomPresenter {

    void setRoomView(RoomView view);

    void bindUser(String roomKey, String userId);

    void release();
}
