/*
 * Buyer-side room service built on RoomService: it loads the room, checks that it is live and
 * still has time, joins the conference and puts the local and seller streams into the containers
 * the activity supplies. Pause, progress, host user and stream flags are kept here, and the
 * activity's syncState reads them. roomView is null when no activity is attached; each UI report
 * checks that and falls back to a toast, an error path or stopSelf. Two timers are created in
 * onCreate and killed in onDestroy, and the static running flag covers that same span.
 */
package com.zennovik.laijian.activity.room;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvabex.cloud.lemon.MtcUser;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Room;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.util.TimeCountUtil;

import java.util.HashMap;

public class BuyerRoomService extends RoomService<RoomCallback, VideoManager> {
    /**
     * True from onCreate until the end of onDestroy; the activity reads it before binding.
     */
    public static boolean running;

    private Handler handler = new Handler();

    private ViewGroup localContainer;
    private ViewGroup remoteContainer;
    private boolean isLeaving;
    User hostUser;
    TimeCountUtil pollTimer;
    TimeCountUtil retryTimer;
    boolean isPaused;
    /**
     * Set by pauseStream and cleared by resumeStream, and changed only when the host stream
     * exists.
     */
    boolean isVideoPaused;
    boolean isReady;
    /**
     * The activity's syncState uses this as the speak button state when it is above zero.
     */
    int progress;
    long lastUpdateTime;
    String liveId;
    int totalSeconds;

    private TimeCountUtil.TimeCountListener pollListener = new PollTimerListener(this);
    private TimeCountUtil.TimeCountListener retryListener = new RetryTimerListener(this);

    /**
     * GET of the room's order with the signed-in user's id and token; OrderListener handles the
     * reply.
     */
    static void loadOrder(BuyerRoomService who) {
        HttpEntity entity = new HttpEntity();
        entity.who = who;
        entity.params = new HashMap<>();
        entity.params.put("id", who.roomId);
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new OrderListener(who);
        DefaultService.doService(who, HttpEntity.Method.GET, entity, HttpUrl.ORDER_VIEW, "order");
    }

    @Override
    public final void onRoomError() {
        // The presenter is released first; with an activity attached the user sees a message, and
        // without one the service stops itself.
        presenter.release();
        if (roomView != null) {
            roomView.showMessage(R.string.msg_room_error);
        } else {
            stopSelf();
        }
    }

    public final void resumeIfActive() {
        // Capture restarts only when the room is not paused by the user, so granting permissions
        // does not undo a pause.
        if (!isPaused && !isCapturing) {
            startCapture();
        }
    }

    public final void pauseIfActive() {
        if (isCapturing) {
            stopCapture();
        }
    }

    @Override
    protected final void onRoomLoaded(Room room) {
        Log.i(tag, "onGetRoomSuccess room.live=" + room.live);
        // An empty live id means there is nothing to join, so only an error is shown and none of
        // the room's fields are kept.
        if (TextUtils.isEmpty(room.live)) {
            if (roomView != null) {
                roomView.showErrorMessage(R.string.msg_room_not_live);
            }
        } else {
            super.onRoomLoaded(room);
            hostUser = room.user;
            liveId = room.live;
            // Minutes to seconds: a length of 30 gives 1800, the value onProgress compares against
            // for the five-minute toast.
            totalSeconds = room.time.length * 60;
            Log.i(tag, "onGetRoomSuccess room.time.video_length=" + room.time.video_length + ",room.time.length=" + room.time.length);
            Log.i(tag, "onGetRoomSuccess room.now=" + room.now + ",room.time.request_time=" + room.time.request_time);
            // Time is left and the room is entered within 900 seconds of the request (or no request time is set)
            if (room.time.video_length < room.time.length * 60 && (room.now < room.time.request_time + 900L || room.time.request_time <= 0L)) {
                joinConference(liveId);
            } else if (roomView != null) {
                roomView.showErrorMessage(R.string.msg_room_error);
            } else {
                onRoomError();
            }
        }
    }

    public final void setRemoteContainer(ViewGroup root) {
        remoteContainer = root;
        // Only the first seller stream gets the container; the field is also kept for seller
        // tracks that arrive later in onViewerChanged.
        for (RoomStream holder : streams) {
            if (holder.isSeller) {
                holder.container = root;
                break;
            }
        }
    }

    public final void setLocalContainer(ViewGroup root) {
        localContainer = root;
        for (RoomStream holder : streams) {
            // The local stream is the one whose userId equals this service's userId.
            if (holder.userId.equals(userId)) {
                holder.container = root;
                break;
            }
        }
    }

    public final void setMuted(boolean muted) {
        if (muted) {
            presenter.mute();
        } else {
            presenter.unmute();
        }
    }

    public final void pauseRoom() {
        isPaused = true;
        // isPaused is set before capture stops, so resumeIfActive will not restart capture while
        // the room is paused.
        if (isCapturing) stopCapture();
        StreamHolder holder = streamManager.get(userId);
        holder.stream.hide();
    }

    public final void resumeRoom() {
        isPaused = false;
        if (!isCapturing) startCapture();
        StreamHolder holder = streamManager.get(userId);
        holder.stream.show();
    }

    public final void markLeaving() {
        isLeaving = true;
        // isLeaving is set before the runnable is posted, so from now on onUserLeave ignores the
        // host leaving.
        handler.post(new ReconnectRunnable(this));
    }

    public final boolean hasRemoteVideo() {
        for (RoomStream holder : streams) {
            if (holder.isSeller) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void onViewerChanged(RoomStream track) {
        super.onViewerChanged(track);
        // The own track renders from the camera into the local container and the seller's from its
        // user URI into the remote container; any other viewer gets only a render id and is
        // neither shown nor added.
        if (track.userId.equals(userId)) {
            track.renderId = getCameraName();
            track.container = localContainer;
            track.show();
            streamManager.addStream(track);
        } else if (track.isSeller) {
            track.renderId = track.userUri;
            track.container = remoteContainer;
            track.show();
            streamManager.addStream(track);
        } else {
            track.renderId = track.userUri;
        }
    }

    @Override
    protected final void onUserLeave(String uid) {
        super.onUserLeave(uid);
        // Only the host leaving matters, and only while this side is not leaving; the uid is first
        // mapped to a user id with MtcUser.
        if (!isLeaving && TextUtils.equals(MtcUser.Mtc_UserGetId(uid), hostUser.getUser_id())) {
            if (roomView != null) {
                handler.post(new UserJoinRunnable(this));
            }
        }
    }

    public final void pauseStream() {
        // When the host has no holder or stream yet, this returns without changing isVideoPaused.
        if (streamManager.get(hostUser.getUser_id()) == null || streamManager.get(hostUser.getUser_id()).stream == null)
            return;
        isVideoPaused = true;
        streamManager.get(hostUser.getUser_id()).stream.hide();
    }

    public final void resumeStream() {
        if (streamManager.get(hostUser.getUser_id()) == null || streamManager.get(hostUser.getUser_id()).stream == null)
            return;
        isVideoPaused = false;
        streamManager.get(hostUser.getUser_id()).stream.show();
    }

    @Override
    protected final void onViewerRemoved(RoomStream track) {
        // Only a seller's removal refreshes the presenter.
        if (track.isSeller) {
            presenter.refresh();
        }
    }

    @Override
    protected final void onStartRoom() {
        // In a room that is not single, sending audio and video is stopped before the base class
        // starts the room.
        if (!isSingleRoom()) {
            stopSendAudioVideo();
        }
        super.onStartRoom();
    }

    @Override
    protected final void onUserJoin(String uid) {
        super.onUserJoin(uid);
        StreamHolder holder = streamManager.get(uid);
        if (holder != null) {
            // A seller who joins after the remote container is known is shown at once; the
            // presenter is refreshed for any seller join.
            if (holder.stream != null && holder.stream.isSeller) {
                if (remoteContainer != null) {
                    holder.stream.container = remoteContainer;
                    holder.stream.show();
                }
                presenter.refresh();
            }
        }
    }

    public final void showStartFailure() {
        if (roomView != null) {
            roomView.showMessage(R.string.msg_room_start_failed);
        } else {
            // With no activity attached, a short toast is shown and the service stops.
            Toast.makeText(getApplicationContext(), R.string.msg_room_start_failed, Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }

    public final void refreshVideo() {
        presenter.refresh();
    }

    @Override
    public void onCreate() {
        Log.i(tag, "onCreate");
        // running is set before super.onCreate; the presenter and both timers are created after
        // it.
        running = true;
        super.onCreate();
        presenter = new VideoManager(this, streamManager);
        pollTimer = new TimeCountUtil();
        pollTimer.setListener(pollListener);
        retryTimer = new TimeCountUtil();
        retryTimer.setListener(retryListener);
    }

    @Override
    public void onDestroy() {
        // Both timers are killed before super.onDestroy, and running is cleared last.
        if (pollTimer != null) {
            pollTimer.kill();
        }
        if (retryTimer != null) {
            retryTimer.kill();
        }
        super.onDestroy();
        running = false;
    }

    public final void onProgress(int sec) {
        // Wall-clock time in milliseconds of the latest progress tick.
        lastUpdateTime = System.currentTimeMillis();
        if (roomView != null) {
            roomView.updateTimer(sec);
            // 300 seconds before the end
            if (sec + 300 == totalSeconds) {
                roomView.showToast(getString(R.string.toast_five_minutes));
            }
        }
        // A running poll timer is restarted on each tick; a stopped one stays stopped.
        if (pollTimer.isRunning()) {
            pollTimer.reStart();
        }
    }

    public final void startCall() {
        // startCall and endCall change sending only when its state differs, so repeated calls do
        // nothing extra.
        if (!audioSending) {
            startSendAudioVideo();
        }
    }

    public final void endCall() {
        if (audioSending) {
            stopSendAudioVideo();
        }
    }
}
