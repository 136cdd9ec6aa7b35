/*
 * Buyer side of a video room: it inflates the layout, wires controllers to the icon buttons and
 * binds to BuyerRoomService with the room id and user id from the intent. The service keeps the
 * room state and reports back through the RoomCallback methods (timer, toasts, user joins, call
 * status), while onClick turns button presses into service calls such as hiding the host video,
 * muting or pausing the room. Most buttons get their listener only once the room owner is seen
 * joining, so they do nothing before that; exit and back work from the start. syncState copies the
 * service's paused, progress and muted fields onto the views.
 */
package com.zennovik.laijian.activity.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.widget.ListDialogBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.DefaultService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.StackToast;
import com.zennovik.laijian.widget.stateView.IconStateView;

import java.util.HashMap;

public class BuyerRoomActivity2 extends BaseRoomActivity2 implements View.OnClickListener, RoomCallback {
    /**
     * Not assigned in this class; onClick, onPermissionsGranted, onCallEnded and syncState all
     * dereference it, so it must be set before any of them runs.
     */
    BuyerRoomService roomService;

    Handler handler = new Handler();
    /**
     * Copied from BuyerRoomService.running before binding, so it records whether the service
     * already existed when this screen opened.
     */
    boolean serviceRunning;
    /**
     * Ensures setClickListeners runs at most once, on the first join by the room owner.
     */
    boolean clickListenersSet;

    FrameLayout videoContainer;
    View controlBar;
    View pauseView;
    View micButton;
    View resumeButton;
    FrameLayout overlayContainer;
    StackToast toastView;

    private Dialog menuDialog;
    private IconStateView callButton;
    private IconStateView muteButton;
    private IconStateView speakButton;
    private View stopButton;
    private ImageView avatarView;
    private TextView roomNameView;
    private TextView timerView;
    private View exitButton;
    private View moreButton;
    private View backButton;

    private MuteController muteController;
    private CallController callController;
    SpeakController speakController;
    private StopController stopController;

    ServiceConnection serviceConnection = new RoomServiceConnection(this);

    /**
     * Posts the given content to the REPORT_ROOM endpoint with the room id and the signed-in
     * user's id and token; SendContentListener handles the reply.
     */
    static void sendContent(BuyerRoomActivity2 who, String content) {
        HttpEntity entity = new HttpEntity();
        entity.who = who;
        entity.params = new HashMap<>();
        entity.params.put("id", who.roomId);
        entity.params.put("content", content);
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new SendContentListener(who);
        DefaultService.doService(who, HttpEntity.Method.POST, entity, HttpUrl.REPORT_ROOM, null);
    }

    // Brings the controls in line with the state kept by the service
    static void syncState(BuyerRoomActivity2 activity) {
        // A paused room shows the resume button instead of the pause view, the same swap the stop
        // button makes in onClick.
        if (activity.roomService.isPaused) {
            activity.pauseView.setVisibility(View.GONE);
            activity.resumeButton.setVisibility(View.VISIBLE);
        }
        // The speak button exists only for single rooms; a stored progress above zero becomes its
        // state, while zero leaves the button as it is.
        if (!activity.roomService.isSingleRoom()) {
            activity.hideSpeakButton();
        } else if (activity.roomService.progress > 0) {
            activity.speakController.button.setState(activity.roomService.progress);
        }
        activity.micButton.setSelected(activity.roomService.muted);
    }

    @Override
    public final void updateTimer(int secs) {
        timerView.setText(DataUtil.getResidueTime(secs));
    }

    @Override
    public final void showToast(String message) {
        toastView.addToast(message);
    }

    @Override
    public final void showErrorMessage(final String message) {
        // Posted to the UI thread so the dialog is built there whichever thread delivers the
        // error.
        runOnUiThread(new ShowErrorRunnable(this, message));
    }

    @Override
    public final void onConnecting() {
        speakController.setMode(3);
    }

    @Override
    public final void onCallFailed() {
        runOnUiThread(new CallFailedRunnable(this));
    }

    @Override
    public final void onCallEnded() {
        // Returns the speak control to mode 1 and stops sending audio and video; endCall does
        // nothing if nothing was being sent.
        speakController.setMode(1);
        roomService.endCall();
    }

    @Override
    public final void onPermissionsGranted() {
        roomService.resumeIfActive();
    }

    @Override
    protected final DialogInterface.OnDismissListener createDismissListener() {
        // Supplies the dismiss behaviour for the permission-denied dialog built in the base class.
        return new BuyerDismissListener(this);
    }

    @Override
    public final void onUserJoined(User user) {
        // Only a join whose id equals the room owner's user_id enables the buttons; every join,
        // owner or not, shows a toast with the nickname.
        if (!clickListenersSet && TextUtils.equals(user.id, roomService.room.user.user_id)) {
            setClickListeners();
        }
        toastView.addToast(getString(R.string.toast_client_join, user.nick_name));
    }

    @Override
    public final void hideSpeakButton() {
        speakButton.setVisibility(View.GONE);
    }

    /**
     * Exit and back are left out because onCreate already wires them.
     */
    final void setClickListeners() {
        clickListenersSet = true;
        callButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Replaces the base no-op so that back asks for confirmation through exitDialog.
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_exit:
                // The service is marked as leaving before finishing, so its onUserLeave no longer
                // reacts when the host goes.
                roomService.markLeaving();
                finish();
                break;
            case R.id.toolbar_back:
                exitDialog.show();
                break;
            case R.id.micButton:
                // The selected state is the mute flag: selected means muted.
                v.setSelected(!v.isSelected());
                roomService.setMuted(v.isSelected());
                break;
            case R.id.speakButton: {
                SpeakController controller = speakController;
                // State 1 moves to mode 2 and state 3 returns to mode 1; a press in state 2 or any
                // other state changes nothing.
                if (1 == controller.button.getState()) {
                    controller.setMode(2);
                    break;
                }
                if (3 == controller.button.getState()) {
                    controller.setMode(1);
                }
                break;
            }
            case R.id.callButton: {
                CallController controller = callController;
                // In state 1 the button moves to 2, the host's video is hidden through pauseStream
                // and the host control bar appears; in any other state this is reversed.
                if (controller.button.getState() == 1) {
                    controller.button.setState(2);
                    controller.activity.roomService.pauseStream();
                    controller.activity.controlBar.setVisibility(View.VISIBLE);
                    // Host name and avatar are loaded only the first time
                    if (controller.activity.roomNameView.getText().length() == 0) {
                        controller.activity.roomNameView.setText(controller.activity.roomService.hostUser.name);
                        Glide.with(controller.activity).load(controller.activity.roomService.hostUser.upfile)
                                .placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon)
                                .transform(new BitmapTransformation[]{DataUtil.circleTransform})
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(controller.activity.avatarView);
                    }
                    break;
                }
                controller.button.setState(1);
                controller.activity.roomService.resumeStream();
                controller.activity.controlBar.setVisibility(View.GONE);
                break;
            }
            case R.id.muteButton: {
                MuteController controller = muteController;
                // State 2 means muted here: a press unmutes and sets 1, while any other state
                // mutes and sets 2.
                if (controller.button.getState() == 2) {
                    controller.button.setState(1);
                    controller.applyMute(false);
                    break;
                }
                controller.button.setState(2);
                controller.applyMute(true);
                break;
            }
            case R.id.moreButton:
                menuDialog.show();
                break;
            case R.id.stop: {
                StopController controller = stopController;
                // Stop and resume mirror each other: the service pauses or resumes the room, and
                // the pause view and resume button swap visibility.
                controller.activity.roomService.pauseRoom();
                controller.activity.pauseView.setVisibility(View.GONE);
                controller.activity.resumeButton.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.resume: {
                StopController controller = stopController;
                controller.activity.roomService.resumeRoom();
                controller.activity.pauseView.setVisibility(View.VISIBLE);
                controller.activity.resumeButton.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_room2);
        exitButton = findViewById(R.id.toolbar_exit);
        videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        overlayContainer = (FrameLayout) findViewById(R.id.overlayContainer);
        callButton = (IconStateView) findViewById(R.id.callButton);
        muteButton = (IconStateView) findViewById(R.id.muteButton);
        micButton = findViewById(R.id.micButton);
        stopButton = findViewById(R.id.stop);
        speakButton = (IconStateView) findViewById(R.id.speakButton);
        moreButton = findViewById(R.id.moreButton);
        backButton = findViewById(R.id.toolbar_back);
        controlBar = findViewById(R.id.hostControl);
        avatarView = (ImageView) findViewById(R.id.hostAvatar);
        roomNameView = (TextView) findViewById(R.id.hostName);
        timerView = (TextView) findViewById(R.id.timer);
        toastView = (StackToast) findViewById(R.id.toast);
        pauseView = findViewById(R.id.roomStop);
        resumeButton = findViewById(R.id.resume);
        // Each controller keeps this activity and its button; onClick reads and updates them
        // directly.
        callController = new CallController(this, callButton);
        muteController = new MuteController(this, muteButton);
        speakController = new SpeakController(this, speakButton);
        stopController = new StopController(this);
        ListDialogBuilder builder = new ListDialogBuilder(this);
        // The menu lists the fixed report reasons, and MenuDialogListener handles the choice.
        builder.items = DataUtil.reportReason;
        builder.listener = new MenuDialogListener(this);
        menuDialog = builder.create();

        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        String profileId = getIntent().getStringExtra(IntentParam.USER_ID);

        // Read before bindService, because BIND_AUTO_CREATE may create the service and its
        // onCreate sets running to true.
        serviceRunning = BuyerRoomService.running;
        Intent intent = new Intent(this, BuyerRoomService.class);
        intent.putExtra(IntentParam.ROOM, roomId);
        intent.putExtra(IntentParam.USER_ID, profileId);
        // Bound through the application context, so the binding is not tied to this activity's
        // context; onLeave releases it through DataUtil.unBindService.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onLeave() {
        // Marks leaving before unbinding and finishing, as the exit button does.
        roomService.markLeaving();
        DataUtil.unBindService(this);
        finish();
    }
}
