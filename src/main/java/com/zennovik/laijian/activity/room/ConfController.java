/*
 * Sends the expert's conference commands. Once the live stream is reported it joins the conference
 * at the service's liveUrl. Video, audio and stop requests find the streams with a matching user
 * uri and send start or stop-forward commands through MtcConf. The forwardVideo and forwardAudio
 * flags on each stream record what was last requested, so a repeated request sends nothing.
 */
package com.zennovik.laijian.activity.room;

import com.cyvabex.cloud.lemon.MtcConf;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expert's conference control: it joins the conference once its number is reported, and
 * decides whose audio and video the conference forwards to the room.
 */
class ConfController implements RoomPresenter {
    private final SalesRoomService service;
    private final List<RoomStream> streams;

    ConfController(SalesRoomService service, List<RoomStream> streams) {
        this.service = service;
        this.streams = streams;
    }

    /**
     * Both view binding and user binding are no-ops for the expert side.
     */
    @Override
    public void setRoomView(RoomView view) {
    }

    @Override
    public void bindUser(String roomKey, String userId) {
    }

    @Override
    public void release() {
        stop();
    }

    /**
     * Joining waits until the live url has been reported to the service.
     */
    void onLiveReported() {
        service.joinConference(service.liveUrl);
    }

    /**
     * Subscribes every stream whose uri matches; no forward flag is checked or set here.
     */
    void startVideo(String clientId) {
        for (RoomStream stream : streams) {
            if (stream.userUri.equals(clientId)) {
                service.subscribeVideo(stream);
            }
        }
    }

    void stopVideo(String clientId) {
        for (RoomStream stream : streams) {
            // Only streams that forward something get the command. Both flags are cleared, and
            // option 3 is sent.
            if (stream.userUri.equals(clientId) && (stream.forwardVideo || stream.forwardAudio)) {
                stream.forwardVideo = stream.forwardAudio = false;
                forward(stream, "MtcConfCmdStopForward", 3);
            }
        }
    }

    void setMuted(String clientId, boolean muted) {
        for (RoomStream stream : streams) {
            // Acts only when the state would change. With muted true and forwardAudio true, it
            // sends a stop with option 1 and sets forwardAudio to false; a second identical call
            // does nothing.
            if (stream.userUri.equals(clientId) && stream.forwardAudio == muted) {
                stream.forwardAudio = !muted;
                forward(stream, muted ? "MtcConfCmdStopForward" : "MtcConfCmdStartForward", 1);
            }
        }
    }

    void pause() {
        for (RoomStream stream : streams) {
            stopVideo(stream.userUri);
        }
    }

    void stop() {
        // pause runs first, so forwarding stops before the streams are hidden.
        pause();
        for (RoomStream stream : streams) {
            stream.hide();
        }
    }

    /**
     * Builds a JSON object of the user uri and media option, and sends it with the service's
     * confId. The option is 3 when both flags are cleared and 1 when only audio changes.
     */
    private void forward(RoomStream stream, String command, int mediaOption) {
        Map<String, Object> map = new HashMap<>();
        map.put("MtcConfUserUriKey", stream.userUri);
        map.put("MtcConfMediaOptionKey", mediaOption);
        MtcConf.Mtc_ConfCommand(service.confId, command, new Gson().toJson(map));
    }
}
