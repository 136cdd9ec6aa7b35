/*
 * Keeps one video room's conference session alive behind a bound service: the first bind takes the
 * room id and key from the intent and, except on API level 23, posts a room-info request,
 * registering six local broadcast receivers for conference join, leave and query notifications at
 * the same time. onStartRoom then sets the call audio mode, takes audio focus, starts audio input
 * and output, turns on the speaker and starts camera capture. Remote users are tracked in two
 * places: the streams list and the StreamManager. Every MtcConf call shares confId, which stays 0
 * until joinConference stores the join result. onDestroy undoes these steps in order.
 */
package com.zennovik.laijian.activity.room;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.lemon.MtcNumber;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Room;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomService<V extends RoomView, P extends RoomPresenter> extends Service {

    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    protected final String tag = getClass().getSimpleName();
    protected String roomId;
    protected String roomKey;
    protected Room room;
    protected int confState;
    /**
     * Handle returned by Mtc_ConfJoin and passed to every later conference call; it keeps the int
     * default 0 until joinConference runs.
     */
    protected int confId;
    protected String userId;
    /**
     * Set to the same user id as userId in onCreate.
     */
    protected String authUserId;
    protected String confNumber;
    protected String password;
    /**
     * Guard so that requestRoomInfo registers receivers and posts the request only once per
     * service instance.
     */
    protected boolean joinRequested;
    protected boolean frontCamera;
    protected boolean audioSending;
    protected boolean videoSending;
    protected boolean ready;
    protected boolean muted;
    protected boolean isCapturing;
    /**
     * Guard for the one-time audio setup in onStartRoom; onDestroy clears it, and switchSpeaker
     * does nothing while it is false.
     */
    boolean callModeSet;
    /**
     * Remote streams; onUserLeave removes entries, while leaveAllStreams only releases them and
     * leaves them in the list.
     */
    protected List<RoomStream> streams = new ArrayList<>();
    protected PreviewView preview;
    protected AudioManager audioManager;

    protected StreamManager streamManager;

    protected P presenter;
    protected V roomView;

    /**
     * Listens for call state only between onStartRoom and onDestroy.
     */
    PhoneStateListener phoneListener = new PhoneListener(this);


    /**
     * Registered in onCreate for "action.home.exit" on the context, not the local broadcast
     * manager, and unregistered in onDestroy.
     */
    private HomeExitReceiver homeExitReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind that arrives while no room is known reads the extras; later binds keep the
        // first room. TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(roomId)) {
            roomId = intent.getStringExtra(IntentParam.ROOM);
            roomKey = intent.getStringExtra(IntentParam.ROOM_KEY);
            // On exactly API 23 no request is sent here, and the room is fetched only when
            // loadRoom is called.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                requestRoomInfo();
            }
        }
        return new RoomBinder(this);
    }

    /* Sets up call audio, phone state listening and the camera, then pushes the current streams. */
    void onStartRoom() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // The audio mode, focus and device start run once, until onDestroy clears the flag again.
        if (!callModeSet) {
            callModeSet = true;
            int mode = MtcMdm.Mtc_MdmGetAndroidAudioMode();
            Log.i(tag, "setCallMode mode=" + mode);
            // setMode is skipped when the device is already in the mode the media library reports.
            if (mode != audioManager.getMode()) {
                Log.i(tag, "set mode=" + mode);
                audioManager.setMode(mode);
            }
            // A null listener means focus changes are never reported back; a refused request is
            // only logged, and audio still starts.
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            Log.i(tag, "result =" + result);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e(tag, "Request audio focus fail=" + result);
            }
            ZmfAudio.outputStart(MtcMdm.Mtc_MdmGetAndroidAudioOutputDevice(), 0, 0);
            // The OS echo-cancel and gain-control booleans are passed as 1/0 flags.
            ZmfAudio.inputStart(MtcMdm.Mtc_MdmGetAndroidAudioInputDevice(), 0, 0, MtcMdm.Mtc_MdmGetOsAec() ? 1 : 0,
                    MtcMdm.Mtc_MdmGetOsAgc() ? 1 : 0);
            // callModeSet was set just above, so switchSpeaker does turn the speakerphone on here.
            switchSpeaker(true);
        }
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Uses the current camera choice, which onCreate sets to front.
        startCapture(frontCamera);
        // Replays every known stream through both hooks; the base onViewerChanged adds it to the
        // StreamManager, and the base onViewerRemoved does nothing.
        notifyViewersChanged(streams);
        notifyViewersRemoved(streams);
    }

    private void requestRoomInfo() {
        if (!joinRequested) {
            joinRequested = true;
            // The conference receivers are registered only on this first request, so a second
            // loadRoom neither re-registers them nor posts again.
            registerReceivers();
            HttpEntity httpEntity = new HttpEntity();
            httpEntity.who = this;
            httpEntity.params = new HashMap<>();
            httpEntity.params.put("id", roomId);
            httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
            httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
            // The response is handled by RoomHttpListener; this service is both the request's
            // owner and its context.
            httpEntity.httpListener = new RoomHttpListener(this);
            DefaultService.doService(this, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_ROOM, "room");
        }
    }

    @Override
    public void onCreate() {
        Log.i(tag, "onCreate");
        super.onCreate();
        frontCamera = true;
        userId = BaseApplication.user.user_id;
        authUserId = BaseApplication.user.user_id;
        // Logs in to the conference user service before the StreamManager is built for this
        // service.
        UserService.loginCyvabex();
        streamManager = new StreamManager(this);

        homeExitReceiver = new HomeExitReceiver(this);
        IntentFilter ifl = new IntentFilter("action.home.exit");
        registerReceiver(homeExitReceiver, ifl);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(tag, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Empty hooks for subclasses.
     */
    public void onRoomReady() {

    }

    public void onPauseRoom() {

    }

    public void onResumeRoom() {

    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        unregisterReceiver(homeExitReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        presenter.release();
        // Leaves the conference stored in confId; if no join happened this is id 0.
        MtcConf.Mtc_ConfLeave(confId);
        leaveAllStreams();
        ZmfVideo.captureStopAll();
        // Clearing the flag lets a later onStartRoom redo the whole audio setup.
        callModeSet = false;
        // audioManager is null when onStartRoom never ran, so the audio teardown is skipped as a
        // whole.
        if (audioManager != null) {
            // Stopping input and output under the service lock keeps it from interleaving with
            // other code that locks on this service.
            synchronized (this) {
                ZmfAudio.inputStopAll();
                ZmfAudio.outputStopAll();
            }
            audioManager.abandonAudioFocus(null);
            // Restores the normal mode only when onStartRoom or another user changed it.
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        unregisterReceivers();
        super.onDestroy();
    }

    public final boolean isSingleRoom() {
        // Requires room, which stays null until onRoomLoaded; type 1 counts as a single room.
        return room.type == 1;
    }

    public final void showPreview() {
        // The preview is built once and reused for later shows.
        if (preview == null) {
            preview = new PreviewView(this, room);
        }
        // The attached flag keeps the same view from being added to the window manager twice.
        if (!preview.attached) {
            preview.attached = true;
            preview.windowManager.addView(preview.view, preview.layoutParams);
            // Both specs are UNSPECIFIED with size 0, so the view measures to its own preferred size.
            preview.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public final void hidePreview() {
        // Before the first showPreview there is nothing to detach.
        if (preview != null) {
            preview.detach();
        }
    }

    protected void onRoomResumed() {
        // Binds the room key to the current user; single rooms then show video at once if a view
        // is attached.
        presenter.bindUser(roomKey, BaseApplication.user.getUser_id());
        if (isSingleRoom() && roomView != null) {
            roomView.showVideo();
        }
    }

    public final void setRoomView(V roomView) {
        this.roomView = roomView;
        presenter.setRoomView(roomView);
        // From API 23 on, each newly set view is asked to check runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            roomView.checkPermissions();
        }
    }

    protected void onRoomLoaded(Room response) {
        this.room = response;
        // The order id always becomes the room id from the bind intent, whatever the response
        // held.
        this.room.orderId = roomId;
    }

    public final void loadRoom() {
        requestRoomInfo();
    }

    public void onRoomError() {
        if (roomView != null) {
            roomView.showErrorMessage(R.string.msg_room_error);
        }
    }

    protected void onStreamChanged(String userId) {
    }

    protected void onUserJoin(String user) {
        Log.i(tag, "onUserJoin userName=" + user);
        // The listener fires once the StreamManager can supply that user's stream.
        streamManager.addStreamListener(user, new UserJoinListener(this));
    }


    public final void addStreamListener(String userName, StreamListener listener) {
        streamManager.addStreamListener(userName, listener);
    }

    protected void onViewerChanged(RoomStream stream) {
        streamManager.addStream(stream);
    }

    public final void refreshViewers() {
        notifyViewersChanged(streams);
    }

    private void notifyViewersChanged(List<RoomStream> stream) {
        for (RoomStream s : stream) {
            onViewerChanged(s);
        }
    }

    private void notifyViewersRemoved(List<RoomStream> stream) {
        for (RoomStream s : stream) {
            onViewerRemoved(s);
        }
    }

    protected void onViewerRemoved(RoomStream stream) {
    }

    protected void onUserLeave(String user) {
        Log.i(tag, "onUserLeave");
        // Walks with an explicit iterator so that it.remove() can drop the entry mid-loop; only
        // the first stream whose userUri matches is handled.
        for (Iterator<RoomStream> it = streams.iterator(); it.hasNext(); ) {
            RoomStream stream = it.next();
            if (TextUtils.equals(stream.userUri, user)) {
                // Forwarding is stopped only for a stream that was subscribed, with the same
                // option 3 that subscribeVideo uses to start it.
                if (stream.forwardVideo || stream.forwardAudio) {
                    String uri = stream.userUri;
                    Map<String, Object> map = new HashMap<>();
                    map.put("MtcConfUserUriKey", uri);
                    map.put("MtcConfMediaOptionKey", 3);
                    String json = new Gson().toJson(map);
                    Log.i(tag, "unSubscribe videoJson=" + json);
                    MtcConf.Mtc_ConfCommand(confId, "MtcConfCmdStopForward", json);
                }
                stream.release();
                it.remove();
                break;
            }
        }
        // The StreamManager is keyed by the id derived from the URI, while the streams list above
        // is matched on userUri itself.
        String uri = MtcUser.Mtc_UserGetId(user);
        streamManager.removeStream(uri);
    }

    public final void setFrontCamera(boolean front) {
        this.frontCamera = front;
        // Only the local user's stream switches camera; if it is absent, just the flag changes and
        // capture is not restarted.
        for (RoomStream stream : streams) {
            if (stream.userId.equals(userId)) {
                if (front) {
                    stream.setCapture(ZmfVideo.CaptureFront());
                    // All captures are stopped before the restart, so only the chosen camera keeps
                    // running.
                    ZmfVideo.captureStopAll();
                    startCapture(true);
                } else {
                    stream.setCapture(ZmfVideo.CaptureBack());
                    ZmfVideo.captureStopAll();
                    startCapture(false);
                }
                break;
            }
        }
    }

    public final void subscribeVideo(RoomStream stream) {
        // The start command is sent unless both flags are already true; both are set before
        // sending.
        if (!stream.forwardVideo || !stream.forwardAudio) {
            stream.forwardVideo = true;
            stream.forwardAudio = true;
            String uri = stream.userUri;
            Map<String, Object> map = new HashMap<>();
            map.put("MtcConfUserUriKey", uri);
            map.put("MtcConfMediaOptionKey", 3);
            String json = new Gson().toJson(map);
            Log.i(tag, "subscribe videoJson=" + json);
            MtcConf.Mtc_ConfCommand(confId, "MtcConfCmdStartForward", json);
        }
    }

    protected final void leaveAllStreams() {
        // Entries stay in the list after release.
        for (RoomStream stream : streams) {
            stream.release();
        }
    }

    protected final String getCameraName() {
        return frontCamera ? ZmfVideo.CaptureFront() : ZmfVideo.CaptureBack();
    }

    public final boolean isFrontCamera() {
        return frontCamera;
    }

    protected final void joinConference(String confNo) {
        // A null or empty number shows an error and leaves confId unchanged.
        if (confNo != null && confNo.length() > 0) {
            confId = MtcConf.Mtc_ConfJoin(confNo, 0L);
        } else {
            if (roomView != null) {
                roomView.showErrorMessage(R.string.conference_id_error);
            }
            Log.e(tag, "You must create a conference or query the conference which has been created firstly");
        }
    }

    protected final void queryConference(String confNo) {
        Log.i(tag, "onQueryConf confNo=" + confNo);
        // Integer.parseInt throws NumberFormatException for a non-numeric number.
        MtcConf.Mtc_ConfQuery(0L, Integer.parseInt(confNo));
    }

    protected final void createConference() {
        Map<String, Object> ex = new HashMap<>();
        // Needs a loaded room; the conference holds up to 8 members and is created with the room's
        // password and push address.
        ex.put("MtcConfPasswordKey", room.password);
        ex.put("MtcConfCdnPushAddressKey", room.publish);
        ex.put("MtcConfCapacityKey", 8);
        String json = new Gson().toJson(ex);
        MtcConf.Mtc_ConfCreateEx(0L, room.title, true, json);
        Log.i(tag, "ConfCreate title=" + room.title
                + ",MtcConfPasswordKey=" + room.password
                + ",MtcConfCdnPushAddressKey=" + room.publish);
    }

    private BroadcastReceiver joinOkReceiver;
    private BroadcastReceiver joinFailReceiver;
    private BroadcastReceiver joinedReceiver;
    private BroadcastReceiver leavedReceiver;
    private BroadcastReceiver queryOkReceiver;
    private BroadcastReceiver queryFailReceiver;

    protected void unregisterReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(joinOkReceiver);
        lbm.unregisterReceiver(joinFailReceiver);
        lbm.unregisterReceiver(joinedReceiver);
        lbm.unregisterReceiver(leavedReceiver);
        lbm.unregisterReceiver(queryOkReceiver);
        lbm.unregisterReceiver(queryFailReceiver);
    }

    /**
     * Each call builds fresh receivers and overwrites the fields, so unregisterReceivers only
     * reaches the latest set.
     */
    protected void registerReceivers() {
        joinOkReceiver = new JoinOkReceiver(this);
        joinFailReceiver = new JoinFailReceiver(this);
        joinedReceiver = new JoinedReceiver(this);
        leavedReceiver = new LeavedReceiver(this);
        queryOkReceiver = new QueryOkReceiver(this);
        queryFailReceiver = new QueryFailReceiver(this);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(joinOkReceiver, new IntentFilter("MtcConfJoinOkNotification"));
        lbm.registerReceiver(joinFailReceiver, new IntentFilter("MtcConfJoinDidFailNotification"));
        lbm.registerReceiver(joinedReceiver, new IntentFilter("MtcConfJoinedNotification"));
        lbm.registerReceiver(leavedReceiver, new IntentFilter("MtcConfLeavedNotification"));
        lbm.registerReceiver(queryOkReceiver, new IntentFilter("MtcConfQueryOkNotification"));
        lbm.registerReceiver(queryFailReceiver, new IntentFilter("MtcConfQueryDidFailNotification"));
    }

    protected final void startCapture() {
        startCapture(frontCamera);
    }

    protected final void stopCapture() {
        isCapturing = false;
        ZmfVideo.captureStopAll();
    }

    /**
     * true selects the front camera, false the back one.
     */
    private void startCapture(boolean font) {
        isCapturing = true;
        String ipCapture;
        if (font) {
            ipCapture = ZmfVideo.CaptureFront();
        } else {
            ipCapture = ZmfVideo.CaptureBack();
        }
        MtcNumber wo = new MtcNumber();
        MtcNumber ho = new MtcNumber();
        MtcNumber fo = new MtcNumber();
        // Fills three out-parameters that are passed, in the same order, to captureStart.
        MtcMdm.Mtc_MdmGetCaptureParms(wo, ho, fo);
        ZmfVideo.captureStart(ipCapture, wo.getValue(), ho.getValue(), fo.getValue());
        // Ties the capture to the current confId, which is 0 before a join.
        MtcConf.Mtc_ConfSetVideoCapture(confId, ipCapture);
        Log.i(tag, "videoCaptureStart confId=" + confId);
    }

    protected final void startSendAudioVideo() {
        videoSending = true;
        audioSending = true;
        // Mask 3 goes with setting both flags, 2 with the video flag alone and 1 with the audio
        // flag alone; the stop methods use the same masks.
        MtcConf.Mtc_ConfStartSend(confId, 3);
    }

    protected final void startSendVideo() {
        videoSending = true;
        MtcConf.Mtc_ConfStartSend(confId, 2);
    }

    protected final void startSendAudio() {
        audioSending = true;
        MtcConf.Mtc_ConfStartSend(confId, 1);
    }

    protected final void stopSendAudioVideo() {
        videoSending = false;
        audioSending = false;
        MtcConf.Mtc_ConfStopSend(confId, 3);
    }

    protected final void stopSendVideo() {
        videoSending = false;
        MtcConf.Mtc_ConfStopSend(confId, 2);
    }

    protected final void stopSendAudio() {

        audioSending = false;
        MtcConf.Mtc_ConfStopSend(confId, 1);
    }

    protected final void switchSpeaker(boolean on) {
        if (audioManager != null) {
            Log.i(tag, "switchSpeaker open=" + on
                    + ",callMode=" + callModeSet
                    + ",audioManager.isSpeakerphoneOn()=" + audioManager.isSpeakerphoneOn());
            if (on) {
                // The speakerphone changes only after call mode was set and only when its state
                // differs, so repeated calls are no-ops.
                if (callModeSet && !audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);
                    Log.i(tag, "switchSpeaker setSpeakerphoneOn=true");
                }
            } else {
                if (callModeSet && audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    Log.i(tag, "switchSpeaker setSpeakerphoneOn=false");
                }
            }
        }
    }

    public final StreamHolder getStreamHolder(String userId) {
        // Looks the holder up by user id in the StreamManager.
        return streamManager.get(userId);
    }
}
