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
import com.zennovik.laijian.common.ApiUrls;
import com.zennovik.laijian.net.HttpHelper;
import com.zennovik.laijian.util.CountdownTimer;
import com.zennovik.laijian.util.TimerListener;

import java.util.HashMap;
import java.util.List;

/**
 * Buyer room service that keeps the room state, so a new screen can rebind and restore its
 * controls.
 */
public class BuyerRoomService extends RoomService<RoomCallback, VideoManager> {
    /**
     * True from onCreate until the end of onDestroy.
     */
    public static boolean running;

    private Handler handler = new Handler();

    private ViewGroup localContainer;
    private ViewGroup remoteContainer;
    private boolean isLeaving;
    User hostUser;
    CountdownTimer pollTimer;
    CountdownTimer retryTimer;
    boolean isPaused;
    boolean isReady;
    int progress;
    long lastUpdateTime;

    private TimerListener pollListener = new PollTimerListener(this);
    private TimerListener retryListener = new RetryTimerListener(this);

    static void loadOrder(BuyerRoomService who) {
        HttpEntity entity = new HttpEntity();
        entity.who = who;
        entity.params = new HashMap<>();
        entity.params.put("id", who.roomId);
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new OrderListener(who);
        HttpHelper.request(who, HttpEntity.Method.GET, entity, ApiUrls.ROOM_ORDER, "order");
    }

    @Override
    public final void onRoomError() {
        // With no screen bound there is nobody to show the message to, so the service exits.
        videoManager.release();
        if (callback != null) {
            callback.showMessage(R.string.msg_room_error);
        } else {
            exitHandler.exit();
        }
    }

    public final void resumeIfActive() {
        // A room paused by the user is not restarted here.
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
    protected final void onGetRoomSuccess(Room room) {
        Log.i(TAG, "onGetRoomSuccess room.live=" + room.live);
        // An empty live id means the host is not live, and no room state is stored.
        if (TextUtils.isEmpty(room.live)) {
            if (callback != null) {
                callback.showErrorMessage(R.string.msg_room_not_live);
            }
        } else {
            super.onGetRoomSuccess(room);
            hostUser = room.user;
            liveId = room.live;
            // Length is in minutes, so 30 gives 1800 seconds.
            totalSeconds = room.time.length * 60;
            Log.i(TAG, "onGetRoomSuccess room.time.video_length=" + room.time.video_length + ",room.time.length=" + room.time.length);
            Log.i(TAG, "onGetRoomSuccess room.now=" + room.now + ",room.time.request_time=" + room.time.request_time);
            // Time is left and the room is entered within 900 seconds of the request (or no request time is set)
            if (room.time.video_length < room.time.length * 60 && (room.now < room.time.request_time + 900L || room.time.request_time <= 0L)) {
                // Example: length 30 and video_length 1700 is under 1800. With request_time 1000
                // and now 1800, which is under 1900, the room is entered.
                enterLive(liveId);
            } else if (callback != null) {
                callback.showErrorMessage(R.string.msg_room_error);
            } else {
                onRoomError();
            }
        }
    }

    /**
     * The container is kept for later host tracks and also given to the first host video stream
     * already listed.
     */
    public final void setRemoteContainer(ViewGroup root) {
        remoteContainer = root;
        for (RoomStream holder : (List<RoomStream>) streamList) {
            if (holder.isHostVideo) {
                holder.container = root;
                break;
            }
        }
    }

    public final void setLocalContainer(ViewGroup root) {
        localContainer = root;
        for (RoomStream holder : (List<RoomStream>) streamList) {
            if (holder.uid.equals(localUid)) {
                holder.container = root;
                break;
            }
        }
    }

    public final void setMuted(boolean muted) {
        if (muted) {
            videoManager.mute();
        } else {
            videoManager.unmute();
        }
    }

    public final void pauseRoom() {
        // The flag is set first so resumeIfActive will not restart capture. The local stream must
        // already be registered.
        isPaused = true;
        if (isCapturing) stopCapture();
        StreamHolder holder = streamManager.get(localUid);
        holder.stream.stop();
    }

    public final void resumeRoom() {
        isPaused = false;
        if (!isCapturing) startCapture();
        StreamHolder holder = streamManager.get(localUid);
        holder.stream.start();
    }

    public final void markLeaving() {
        // isLeaving stops onUserLeft from treating the host's departure as unexpected.
        isLeaving = true;
        handler.post(new ReconnectRunnable(this));
    }

    public final boolean hasRemoteVideo() {
        for (RoomStream holder : (List<RoomStream>) streamList) {
            if (holder.isHostVideo) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void onTrackAdded(RoomStream track) {
        // Only the local track and the host video are started and registered. Other tracks get
        // only a render id.
        super.onTrackAdded(track);
        if (track.uid.equals(localUid)) {
            track.renderId = getLocalRenderId();
            track.container = localContainer;
            track.isLocal = true;
            track.start();
            streamManager.add(track);
        } else if (track.isHostVideo) {
            track.renderId = track.streamId;
            track.container = remoteContainer;
            track.start();
            streamManager.add(track);
        } else {
            track.renderId = track.streamId;
        }
    }

    @Override
    protected final void onUserLeft(String uid) {
        super.onUserLeft(uid);
        // hostUser is set in onGetRoomSuccess, so this relies on the room having loaded.
        if (!isLeaving && TextUtils.equals(MtcUser.Mtc_UserGetId(uid), hostUser.getUser_id())) {
            if (callback != null) {
                handler.post(new UserJoinRunnable(this));
            }
        }
    }

    @Override
    public final void pauseStream() {
        // Does nothing until the host stream is registered.
        if (streamManager.get(hostUser.getUser_id()) == null || streamManager.get(hostUser.getUser_id()).stream == null)
            return;
        isVideoPaused = true;
        streamManager.get(hostUser.getUser_id()).stream.stop();
    }

    @Override
    public final void resumeStream() {
        if (streamManager.get(hostUser.getUser_id()) == null || streamManager.get(hostUser.getUser_id()).stream == null)
            return;
        isVideoPaused = false;
        streamManager.get(hostUser.getUser_id()).stream.start();
    }

    @Override
    protected final void onTrackRemoved(RoomStream track) {
        if (track.isHostVideo) {
            layoutStream(track);
        }
    }

    @Override
    protected final void onStartRoom() {
        // Listen-only mode is entered before the base start runs.
        if (isListenOnly()) {
            enterListenOnly();
        }
        super.onStartRoom();
    }

    @Override
    protected final void onUserReady(String uid) {
        super.onUserReady(uid);
        StreamHolder holder = streamManager.get(uid);
        if (holder != null) {
            if (holder.stream != null && holder.stream.isHostVideo) {
                if (remoteContainer != null) {
                    holder.stream.container = remoteContainer;
                    holder.stream.start();
                }
                layoutStream(holder.stream);
            }
        }
    }

    public final void showStartFailure() {
        if (callback != null) {
            callback.showMessage(R.string.msg_room_start_failed);
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_room_start_failed, Toast.LENGTH_SHORT).show();
            exitHandler.exit();
        }
    }

    public final void refreshVideo() {
        videoManager.refresh();
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        running = true;
        super.onCreate();
        videoManager = new VideoManager(this, streamManager);
        pollTimer = new CountdownTimer();
        pollTimer.listener = pollListener;
        retryTimer = new CountdownTimer();
        retryTimer.listener = retryListener;
    }

    @Override
    public void onDestroy() {
        // Timers are stopped before teardown, and running is cleared last.
        if (pollTimer != null) {
            pollTimer.active = false;
        }
        if (retryTimer != null) {
            retryTimer.active = false;
        }
        super.onDestroy();
        running = false;
    }

    public final void onProgress(int sec) {
        // Each tick records when progress last arrived.
        lastUpdateTime = System.currentTimeMillis();
        if (callback != null) {
            callback.updateTimer(sec);
            // 300 seconds before the end
            if (sec + 300 == totalSeconds) {
                callback.showToast(getString(R.string.toast_five_minutes));
            }
        }
        // The poll timer is restarted only while it is already counting. It is not started here.
        if (pollTimer.isCounting()) {
            pollTimer.restart();
        }
    }

    public final void startCall() {
        // Calling startCall or endCall twice does nothing the second time.
        if (!isSpeaking) {
            startSpeaking();
        }
    }

    public final void endCall() {
        if (isSpeaking) {
            stopSpeaking();
        }
    }
}
