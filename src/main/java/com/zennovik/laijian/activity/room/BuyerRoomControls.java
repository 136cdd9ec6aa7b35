/*
 * Small helpers for the buyer's room screen, BuyerRoomActivity2. The service connection hands the
 * bound service the screen's containers and view. The three controllers each own one IconStateView
 * and keep its numbered state in step with the service. The remaining listeners and runnables
 * carry a report result, a reported reason, an error dialog or a failed call back to the activity.
 */
package com.zennovik.laijian.activity.room;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.stateView.IconState;
import com.zennovik.laijian.widget.stateView.IconStateView;

import java.util.Arrays;

/** Hands the buyer's screen its service and brings the screen in line with it. */
class RoomServiceConnection implements ServiceConnection {
    private final BuyerRoomActivity2 activity;

    RoomServiceConnection(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a RoomBinder whose service is a BuyerRoomService; anything else fails
        // the cast.
        activity.roomService = (BuyerRoomService) ((RoomBinder) binder).service;
        // The connection is recorded in DataUtil's shared list each time the service connects.
        DataUtil.serviceConnectionList.add(this);
        // Containers and the view are handed over before any sync, so syncState finds the service
        // wired to this screen.
        activity.roomService.setRemoteContainer(activity.videoContainer);
        activity.roomService.setLocalContainer(activity.overlayContainer);
        activity.roomService.setRoomView(activity);
        // Syncs only when the activity has marked the service as already running.
        if (activity.serviceRunning) {
            BuyerRoomActivity2.syncState(activity);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}

/**
 * Result of a room report: on success a fixed confirmation is toasted, and on failure the server's
 * message.
 */
class SendContentListener implements HttpEntity.HttpListener {
    private final BuyerRoomActivity2 activity;

    SendContentListener(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.showToast(activity.getString(R.string.room_report_sent));
    }

    @Override
    public void onFailure(int errorNo, String responseTip) {
        activity.showToast(responseTip);
    }
}

/** The menu reports the room with the chosen reason. */
class MenuDialogListener implements DialogInterface.OnClickListener {
    private final BuyerRoomActivity2 activity;

    MenuDialogListener(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index into DataUtil.reportReason, so the menu rows must keep that
        // order.
        BuyerRoomActivity2.sendContent(activity, DataUtil.reportReason[which]);
    }
}

/**
 * Lets an error dialog be posted as a Runnable and shown later through the activity.
 */
class ShowErrorRunnable implements Runnable {
    private final BuyerRoomActivity2 activity;
    private final String message;

    ShowErrorRunnable(BuyerRoomActivity2 activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showMessageDialog(message);
    }
}

/**
 * Puts the speak button back to 1; through setMode this also calls endCall on the service.
 */
class CallFailedRunnable implements Runnable {
    private final BuyerRoomActivity2 activity;

    CallFailedRunnable(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.speakController.setMode(1);
    }
}

/** 1: the host's video plays; 2: it is paused and the host's bar shows. */
class CallController {
    final BuyerRoomActivity2 activity;
    final IconStateView button;

    CallController(BuyerRoomActivity2 activity, IconStateView button) {
        this.activity = activity;
        this.button = button;
        // States 1 and 2 map to their icon and label; the button starts in state 1.
        button.addStateList(Arrays.asList(new IconState(1, R.drawable.icon_calling, R.string.room_state_call),
                new IconState(2, R.drawable.icon_calling_out, R.string.room_state_call_open)));
        button.setState(1);
    }
}

/** 1: the microphone is on; 2: muted. */
class MuteController {
    final BuyerRoomActivity2 activity;
    final IconStateView button;

    MuteController(BuyerRoomActivity2 activity, IconStateView button) {
        this.activity = activity;
        this.button = button;
        // State 2 reuses icon_calling_out, the same icon as the call button's state 2.
        button.addStateList(Arrays.asList(new IconState(1, R.drawable.icon_ready, R.string.room_state_mute),
                new IconState(2, R.drawable.icon_calling_out, R.string.room_state_unmute)));
        button.setState(1);
    }

    /**
     * Passes the flag straight to the service; the button state is not changed here.
     */
    void applyMute(boolean muted) {
        activity.roomService.setMuted(muted);
    }
}

/** 1: idle; 2: asking to speak, which starts the call; 3: speaking. */
class SpeakController {
    final BuyerRoomActivity2 activity;
    final IconStateView button;

    SpeakController(BuyerRoomActivity2 activity, IconStateView button) {
        this.activity = activity;
        this.button = button;
        button.addStateList(Arrays.asList(new IconState(1, R.drawable.icon_ready, R.string.room_state_speak),
                new IconState(2, R.drawable.icon_calling, R.string.room_state_speak_wait),
                new IconState(3, R.drawable.icon_calling_out, R.string.room_state_speak_end)));
        button.setState(1);
    }

    /**
     * The icon changes first, then the service. For example, setMode(2) shows the waiting label
     * and starts the call, setMode(1) shows idle and ends it, and setMode(3) changes only the
     * icon.
     */
    void setMode(int mode) {
        button.setState(mode);
        if (mode == 2) {
            activity.roomService.startCall();
        } else if (mode == 1) {
            activity.roomService.endCall();
        }
    }
}

/**
 * Holds only the activity and has no behaviour of its own.
 */
class StopController {
    final BuyerRoomActivity2 activity;

    StopController(BuyerRoomActivity2 activity) {
        this.activity = activity;
    }
}
