package com.zennovik.laijian.activity.room;

/**
 * The buyer's media control: once in the conference it polls the order for the room's time, mutes
 * and unmutes the buyer's microphone and lays out the host's video.
 */
class VideoManager implements RoomPresenter {
    private final BuyerRoomService service;
    private final StreamManager streamManager;

    VideoManager(BuyerRoomService service, StreamManager streamManager) {
        this.service = service;
        this.streamManager = streamManager;
    }

    @Override
    public void setRoomView(RoomView view) {
    }

    @Override
    public void bindUser(String roomKey, String userId) {
        service.pollTimer.start();
    }

    @Override
    public void release() {
        service.pollTimer.stop();
    }

    void mute() {
        service.muted = true;
        service.stopSendAudio();
    }

    void unmute() {
        service.muted = false;
        service.startSendAudio();
    }

    void refresh() {
        StreamHolder holder = streamManager.get(service.hostUser.getUser_id());
        if (holder != null && holder.stream != null) {
            holder.stream.show();
        }
    }
}
