/*
 * Connects the expert's room screen to its service and its controls. SalesRoomServiceConnection
 * stores the bound SalesRoomService on the activity, makes the activity its view, restores state
 * when the screen is already running and enables the controls. TimerController and LiveController
 * give the two IconStateView buttons their numbered states. The dialog and click listeners stop
 * the room, open the viewer menu and let an agreed buyer be shown. The runnables carry service
 * updates to the views: live state, time left, the five-minute warning and the stream's end. Each
 * runnable keeps the values it was built with.
 */
package com.zennovik.laijian.activity.room;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.StackToast;
import com.zennovik.laijian.widget.stateView.IconState;
import com.zennovik.laijian.widget.stateView.IconStateView;

import java.util.Arrays;

/** Hands the expert's screen its service; the controls work from then on. */
class SalesRoomServiceConnection implements ServiceConnection {
    private final SalesRoomActivity2 activity;

    SalesRoomServiceConnection(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to RoomBinder and its service to SalesRoomService; binding this
        // connection to any other service throws ClassCastException.
        activity.roomService = (SalesRoomService) ((RoomBinder) binder).service;
        DataUtil.serviceConnectionList.add(this);
        // Order matters: the activity becomes the service's view first, state is restored only
        // when activity.running is set, and controls are enabled last, so no control acts before
        // roomService exists.
        activity.roomService.setRoomView(activity);
        if (activity.running) {
            activity.restoreRoomState();
        }
        activity.enableControls();
    }

    /**
     * Nothing is reset on an unexpected disconnect; roomService keeps its last value.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}

/** 1: not counting; 2: counting; 3: the last five minutes, when a tap stops the room. */
class TimerController {
    final SalesRoomActivity2 activity;
    final IconStateView button;

    TimerController(SalesRoomActivity2 activity, IconStateView button) {
        this.activity = activity;
        this.button = button;
        // States 2 and 3 share the record_pre icon and differ only in their label text.
        button.addStateList(Arrays.asList(new IconState(1, R.drawable.record_start, R.string.room_state_timer_start),
                new IconState(2, R.drawable.record_pre, R.string.room_state_timer_pause),
                new IconState(3, R.drawable.record_pre, R.string.room_state_timer_stop)));
        // Each new controller starts in state 1, not counting.
        button.setState(1);
    }
}

/** 1: live; 2: paused. */
class LiveController {
    final SalesRoomActivity2 activity;
    final IconStateView button;

    LiveController(SalesRoomActivity2 activity, IconStateView button) {
        this.activity = activity;
        this.button = button;
        // State 1 uses record_pre and state 2 record_start, the reverse of the timer button's
        // first two states.
        button.addStateList(Arrays.asList(new IconState(1, R.drawable.record_pre, R.string.room_state_live_pause),
                new IconState(2, R.drawable.record_start, R.string.room_state_live_resume)));
        button.setState(1);
    }
}

class StopTimerClickListener implements DialogInterface.OnClickListener {
    private final TimerController timer;

    StopTimerClickListener(TimerController timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stops the room through the activity's bound service, so roomService must already be set
        // when this dialog is confirmed.
        timer.activity.roomService.stopRoom();
    }
}

/** The timer button is off while its dialog shows; the time shows again after. */
class TimerDialogShowListener implements DialogInterface.OnShowListener {
    private final TimerController timer;

    TimerDialogShowListener(TimerController timer) {
        this.timer = timer;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        timer.button.setEnabled(false);
    }
}

class TimerDialogDismissListener implements DialogInterface.OnDismissListener {
    private final TimerController timer;

    TimerDialogDismissListener(TimerController timer) {
        this.timer = timer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes, so the button never stays disabled, and the time text is
        // made visible whether or not it was hidden.
        timer.button.setEnabled(true);
        timer.activity.timerText.setVisibility(View.VISIBLE);
    }
}

/** The current buyer's name and avatar, shown on the paused room. */
class LiveUserInfoListener implements StreamListener {
    private final LiveController live;

    LiveUserInfoListener(LiveController live) {
        this.live = live;
    }

    @Override
    public void onUserLoaded(User user) {
        // Always fills the activity's own avatarView and hintText, unlike ViewerInfoListener.
        live.activity.showUserInfo(user, live.activity.avatarView, live.activity.hintText);
    }
}

class ViewerInfoListener implements StreamListener {
    private final SalesRoomActivity2 activity;
    private final ImageView avatar;
    private final TextView nickname;

    ViewerInfoListener(SalesRoomActivity2 activity, ImageView avatar, TextView nickname) {
        this.activity = activity;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    @Override
    public void onUserLoaded(User user) {
        // Makes the same display call as LiveUserInfoListener, but into the avatar and nickname
        // views given to it when it was built.
        activity.showUserInfo(user, avatar, nickname);
    }
}

class ViewerClickListener implements View.OnClickListener {
    private final SalesRoomActivity2 activity;

    ViewerClickListener(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showViewerMenu(v);
    }
}

/** The viewer menu: the room option shows or hides the chosen viewer. */
class MenuOptionClickListener implements View.OnClickListener {
    private final SalesRoomActivity2 activity;

    MenuOptionClickListener(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup closes on any option, but only roomHeader has an action; its selected state
        // tells whether the chosen viewer is shown, so each tap toggles between hiding and
        // showing.
        activity.menuPopup.dismiss();
        if (v == activity.roomHeader) {
            if (v.isSelected()) {
                activity.hideBuyer();
            } else {
                activity.showBuyer(activity.selectedUserId);
            }
        }
    }
}

/** The agreed buyer is shown. */
class BuyerRequestListener implements StackToast.OnOptionClickListener {
    private final SalesRoomActivity2 activity;
    private final StreamHolder holder;

    BuyerRequestListener(SalesRoomActivity2 activity, StreamHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onOptionClick(int type) {
        // Any other option leaves the buyer hidden.
        if (type == StackToast.OPTION_AGREE) {
            activity.showBuyer(holder.stream.userId);
        }
    }
}

/** state is the live button's: 1 live, 2 paused. */
class StateChangedRunnable implements Runnable {
    private final SalesRoomActivity2 activity;
    private final int state;

    StateChangedRunnable(SalesRoomActivity2 activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        activity.liveButton.setState(state);
        // pauseView is visible only for state 2; any other value, 1 included, hides it.
        activity.pauseView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }
}

/** Shows the time left. */
class TimerTextRunnable implements Runnable {
    private final SalesRoomActivity2 activity;
    private final int elapsed;
    private final int duration;

    TimerTextRunnable(SalesRoomActivity2 activity, int elapsed, int duration) {
        this.activity = activity;
        this.elapsed = elapsed;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Time left is duration minus elapsed, e.g. duration 1800 and elapsed 600 give 1200
        // seconds for getResidueTime to format.
        activity.timerText.setText(DataUtil.getResidueTime(duration - elapsed));
    }
}

/** Five minutes are left: the expert is told, and the timer button now stops the room. */
class RemainingTimeRunnable implements Runnable {
    private final SalesRoomActivity2 activity;

    RemainingTimeRunnable(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // From state 3 on, the timer button stops the room.
        activity.timerButton.setState(3);
        activity.showToast(activity.getString(R.string.toast_five_minutes));
    }
}

class StreamEndedRunnable implements Runnable {
    private final SalesRoomActivity2 activity;

    StreamEndedRunnable(SalesRoomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only closes the screen; StopRoomRunnable unbinds the service right after it calls
        // onStreamEnded.
        activity.finish();
    }
}
