package com.zennovik.laijian.activity.room;

/**
 * What a room service asks of the screen bound to it.
 */
public interface RoomView {

    void checkPermissions();

    void showMessage(int resId);

    void showErrorMessage(int resId);

    void showVideo();
}
