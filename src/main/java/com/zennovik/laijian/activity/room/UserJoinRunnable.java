package com.zennovik.laijian.activity.room;

import com.zennovik.laijian.R;

/**
 * Runs on the main thread when a member comes or goes: on the expert's screen the buyer who joined
 * is shown; in the buyer's service the host has left, so the buyer's call ends.
 */
class UserJoinRunnable implements Runnable {
    private SalesRoomActivity2 activity;
    private String user;
    private BuyerRoomService service;

    UserJoinRunnable(SalesRoomActivity2 activity, String user) {
        this.activity = activity;
        this.user = user;
    }

    UserJoinRunnable(BuyerRoomService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.showBuyer(user);
        } else if (service.roomView != null) {
            service.roomView.showToast(service.getString(R.string.hint_buyer_left, service.hostUser.nick_name));
            service.roomView.onCallEnded();
        }
    }
}
