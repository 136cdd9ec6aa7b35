/*
 * Runs the seller's side of a live sales room as an Android service. After the base class loads
 * the room, onRoomLoaded rejects a slot whose video time is used up or whose request is over 15
 * minutes old; otherwise it arms a timer and creates or queries the conference. startLive and
 * pauseLive turn sending on and off, switch between the room timer and a pause timer, and POST
 * each change with a Unix-seconds timestamp. stopRoom closes the slot on the server and finishes
 * through a posted runnable. The placement methods move RoomStream views between the seller's
 * playerContainer and containers the caller passes in, and treat the first non-seller stream as
 * the current viewer.
 */
package com.zennovik.laijian.activity.room;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcUser;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Room;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.util.TimeCountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesRoomService extends RoomService<RoomMember, ConfController> {

    /**
     * Set at the start of onCreate and cleared after super.onDestroy, so it is true for the
     * service's whole life.
     */
    public static boolean running;
    /**
     * Counts on from the slot's already-used video_length; created only in onRoomLoaded, so it
     * stays null when the slot is rejected.
     */
    private TimeCountUtil roomTimer;
    /**
     * pauseLive replaces this with a fresh timer each time; startLive only stops it.
     */
    private TimeCountUtil pauseTimer;
    private TimeCountUtil.TimeCountListener tickListener = new TimerTickListener(this);
    private TimeCountUtil.TimeCountListener pauseListener = new PauseTimerListener(this);
    private ViewGroup playerContainer;
    /**
     * Set true by the first startLive and never reset here; decides whether resumes and changed
     * streams are shown.
     */
    boolean started;
    /**
     * Slot id from room.time.id as a string; sent as time_id or id in the server requests.
     */
    String timeId;
    String liveUrl;
    boolean hasLive;
    boolean paused;
    /**
     * Slot length in seconds: room.time.length times 60, so a length of 30 gives 1800.
     */
    int duration;
    /**
     * Bound to the thread that builds the service; stopRoom uses it to finish the stop after the
     * current call returns.
     */
    Handler handler = new Handler();

    /**
     * Reports the live address of this time slot to the server.
     */
    static void reportLive(SalesRoomService service, String live) {
        HttpEntity req = new HttpEntity();
        req.who = service;
        req.params = new HashMap<>();
        req.params.put("time_id", service.timeId);
        req.params.put("live", live);
        req.params.put("user_id", BaseApplication.user.getUser_id());
        req.params.put("auth_token", BaseApplication.user.getAuth_token());
        req.httpListener = new LiveReportListener(service);
        DefaultService.doService(service, HttpEntity.Method.POST, req, HttpUrl.VIDEO_SAVE_ID, null);
        // This runs right after the request is handed to DefaultService, not when the reply arrives.
        // The reply goes to LiveReportListener.
        service.presenter.onLiveReported();
    }

    @Override
    protected final void onRoomResumed() {
        // A resumed room gets state 1 only after startLive has run.
        super.onRoomResumed();
        if (started && roomView != null) {
            roomView.onStateChanged(1);
        }
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the flag is already true while the base class starts up.
        running = true;
        super.onCreate();
        // Built after super.onCreate and given the same streams list this service uses.
        presenter = new ConfController(this, streams);
    }

    @Override
    public void onDestroy() {
        hidePreview();
        // Each timer is null-checked because roomTimer exists only after a valid room load and
        // pauseTimer only after pauseLive.
        if (roomTimer != null) {
            roomTimer.kill();
        }
        if (pauseTimer != null) {
            pauseTimer.kill();
        }
        super.onDestroy();
        running = false;
    }

    public final void attachView(ViewGroup playerContainer) {
        this.playerContainer = playerContainer;
        // The container goes to the first seller stream only before the room loads or before going
        // live; later, attachAllViews and onStreamChanged place the streams.
        if (room == null || !started) {
            for (RoomStream r : streams) {
                if (r.isSeller) {
                    r.container = playerContainer;
                    break;
                }
            }
        }
    }

    @Override
    protected final void onViewerChanged(final RoomStream next) {
        super.onViewerChanged(next);
        // The local user's stream gets its original render view back and is shown in the seller's
        // container; any other viewer change only refreshes the viewer list.
        if (next.userId.equals(userId)) {
            next.renderView = next.originalView;
            next.container = playerContainer;
            next.show();
        } else if (roomView != null) {
            roomView.refreshViewers();
        }
    }

    @Override
    protected final void onViewerRemoved(RoomStream next) {
        // Seller streams stay visible when removed as viewers; only buyer streams are hidden.
        if (!next.isSeller) {
            next.hide();
        }
    }

    @Override
    protected final void onUserJoin(String userId) {
        // Loading is shown before the base class handles the join, and the list is refreshed after
        // it.
        if (roomView != null) {
            roomView.showLoading();
        }
        super.onUserJoin(userId);
        if (roomView != null) {
            roomView.refreshViewers();
        }
        String localUserId = MtcUser.Mtc_UserGetId(userId);
        // The listener is registered under the id returned by MtcUser.Mtc_UserGetId, not the raw
        // userId.
        streamManager.addStreamListener(localUserId, new LoginCallback(this));
    }

    @Override
    protected final void registerReceivers() {
        super.registerReceivers();
        // The instances are kept in fields so unregisterReceivers can remove the same receivers
        // from the local broadcast bus.
        confCreateOkReceiver = new ConfCreateOkReceiver(this);
        confCreateFailReceiver = new ConfCreateFailReceiver(this);
        LocalBroadcastManager m = LocalBroadcastManager.getInstance(this);
        m.registerReceiver(confCreateOkReceiver, new IntentFilter("MtcConfCreateOkNotification"));
        m.registerReceiver(confCreateFailReceiver, new IntentFilter("MtcConfCreateDidFailNotification"));
    }

    @Override
    protected final void unregisterReceivers() {
        super.unregisterReceivers();
        LocalBroadcastManager m = LocalBroadcastManager.getInstance(this);
        m.unregisterReceiver(confCreateOkReceiver);
        m.unregisterReceiver(confCreateFailReceiver);
    }

    private BroadcastReceiver confCreateOkReceiver;
    private BroadcastReceiver confCreateFailReceiver;

    @Override
    protected final void onRoomLoaded(Room room) {
        super.onRoomLoaded(room);
        timeId = room.time.id + "";
        // Rejected when used video time reaches the length in seconds (video_length 1800 with
        // length 30), or when a nonzero request_time is at least 900 seconds old (request_time
        // 1000, now 1900).
        if (room.time.video_length >= room.time.length * 60
                || (room.now >= room.time.request_time + 15 * 60
                && room.time.request_time > 0)) {
            // With a view attached the error is shown and the room stays open; without one the
            // room is stopped at once.
            if (roomView != null) {
                roomView.showErrorMessage(R.string.sales_live_invalid);
            } else {
                Log.i(tag, "stopRoom video_length=" + room.time.video_length +
                        ",length=" + room.time.length + ",room.now=" + room.now +
                        ",request_time=" + room.time.request_time);
                stopRoom();
            }
        } else {
            Log.i(tag, "room.time.video_length=" + room.time.video_length);
            duration = room.time.length * 60;
            // The timer starts from the seconds already used, so a slot that has run 600 seconds
            // starts counting at 600.
            roomTimer = new TimeCountUtil(room.time.video_length);
            roomTimer.setListener(tickListener);
            // An empty live address leads to a new conference; otherwise the saved address is kept
            // and that conference is queried.
            if (TextUtils.isEmpty(room.live)) {
                createConference();
            } else {
                liveUrl = room.live;
                hasLive = true;
                queryConference(liveUrl);
            }
        }
    }

    @Override
    protected final void onStreamChanged(String clientId) {
        super.onStreamChanged(clientId);
        // Before going live, changed streams stay where they are; after, each is moved into the
        // seller's container.
        if (started && roomView != null) {
            StreamHolder holder = streamManager.get(clientId);
            RoomStream stream = holder.stream;
            stream.container = playerContainer;
            stream.show();
        }
    }

    private String currentClientId;

    public final void playStream(String clientId, ViewGroup playerContainer) {
        // Unknown client ids are ignored; a known one is remembered for stopCurrentStream.
        if (streamManager.get(clientId) == null) {
            return;
        }
        currentClientId = clientId;
        RoomStream stream = streamManager.get(clientId).stream;
        if (stream != null) {
            stream.renderView = stream.originalView;
            stream.container = playerContainer;
            // Marked external because it shows in the caller's container; video is started by the
            // member's client_id before it is shown.
            stream.external = true;
            presenter.startVideo(streamManager.get(clientId).member.client_id);
            stream.show();
        }
    }

    public final void setStreamMuted(String clientId, boolean muted) {
        presenter.setMuted(clientId, muted);
    }

    public final void stopRoom() {
        // Sending stops locally first, then the slot is closed on the server with id set to
        // timeId.
        presenter.stop();
        MtcConf.Mtc_ConfStopSend(confId, 3);

        HttpEntity req = new HttpEntity();
        req.who = this;
        req.params = new HashMap<>();
        req.params.put("id", timeId);
        req.params.put("user_id", BaseApplication.user.getUser_id());
        req.params.put("auth_token", BaseApplication.user.getAuth_token());
        DefaultService.doService(this, HttpEntity.Method.POST, req, HttpUrl.VIDEO_CLOSE, null);
        if (roomTimer != null) {
            roomTimer.stop();
        }
        // StopRoomRunnable runs from the handler's queue after stopRoom returns, not inside this
        // call.
        handler.post(new StopRoomRunnable(this));
    }

    public final void attachAllViews(ViewGroup container) {
        for (RoomStream roomStream : streams) {
            // Each stream is hidden, moved and shown again: the seller into the given container as
            // external, buyers back to their original view in the seller's container.
            roomStream.hide();
            if (roomStream.isSeller) {
                roomStream.container = container;
                roomStream.external = true;
            } else {
                roomStream.renderView = roomStream.originalView;
                roomStream.container = playerContainer;
            }
            roomStream.show();
        }
    }

    public final int getDuration() {
        return duration;
    }

    /**
     * Collects the non-seller streams in list order into a new raw list, so changing it leaves
     * streams untouched.
     */
    public final List getBuyerList() {
        List buyList = new ArrayList();
        for (RoomStream r : streams) {
            if (!r.isSeller) {
                buyList.add(r);
            }
        }
        Log.i(tag, "getBuyerList buyList=" + buyList.size() + ",dataSource=" + streams.size());
        return buyList;
    }

    @Override
    public final void onPauseRoom() {
        // Pause and resume act only on the current viewer; with no buyer stream the paused flag
        // stays as it was.
        RoomStream r = getCurrentViewer();
        if (r == null) {
            return;
        }
        paused = true;
        r.hide();
    }

    @Override
    public final void onResumeRoom() {
        RoomStream r = getCurrentViewer();
        if (r == null) {
            return;
        }
        paused = false;
        r.show();
    }

    public final RoomStream getCurrentViewer() {
        // The first non-seller stream in list order is the viewer; null when every stream is a
        // seller or the list is empty.
        for (RoomStream roomStream : streams) {
            if (!roomStream.isSeller)
                return roomStream;
        }
        return null;
    }

    boolean sending;

    public final void startLive() {
        // Local state goes live before the server call, so it is set even if the request fails.
        sending = true;
        started = true;
        MtcConf.Mtc_ConfStartSend(confId, 3);
        if (roomTimer != null) {
            roomTimer.start();
        }
        if (pauseTimer != null) {
            pauseTimer.stop();
        }
        // add to http
        HttpEntity req = new HttpEntity();
        req.who = this;
        req.params = new HashMap<>();
        req.params.put("id", timeId);
        // Start and pause times are sent as Unix seconds, the milliseconds divided by 1000.
        req.params.put("start_time", System.currentTimeMillis() / 1000 + "");
        req.params.put("user_id", BaseApplication.user.user_id);
        req.params.put("auth_token", BaseApplication.user.auth_token);
        DefaultService.doService(this, HttpEntity.Method.POST, req, HttpUrl.VIDEO_CHANGE, null);
    }

    public final void pauseLive() {
        sending = false;
        presenter.pause();
        MtcConf.Mtc_ConfStopSend(confId, 3);
        if (roomTimer != null) {
            roomTimer.stop();
        }
        if (pauseTimer != null) {
            // Any previous pause timer is killed, then a new one is created, given pauseListener
            // and started.
            pauseTimer.kill();
        }
        pauseTimer = new TimeCountUtil();
        pauseTimer.setListener(pauseListener);
        pauseTimer.start();
        // add to http
        HttpEntity req = new HttpEntity();
        req.who = this;
        req.params = new HashMap<>();
        req.params.put("id", timeId);
        req.params.put("pause_time", System.currentTimeMillis() / 1000 + "");
        req.params.put("user_id", BaseApplication.user.user_id);
        req.params.put("auth_token", BaseApplication.user.auth_token);
        DefaultService.doService(this, HttpEntity.Method.POST, req, HttpUrl.VIDEO_CHANGE, null);
    }

    public final void stopCurrentStream() {
        // Acts on the last stream passed to playStream; it does nothing before the first
        // playStream or when the holder, its stream or its member is missing.
        if (currentClientId != null) {
            StreamHolder holder = streamManager.get(currentClientId);
            if (holder != null && holder.stream != null && holder.member != null) {
                presenter.stopVideo(holder.member.client_id);
                holder.stream.hide();
            }
        }
    }

}
