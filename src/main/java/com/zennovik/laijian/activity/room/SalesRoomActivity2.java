/*
 * Shows the seller's side of a room: it binds to SalesRoomService through the application context,
 * passing the room key and room id, and sends each user action to the service held in roomService.
 * The service calls back through the RoomMember methods; several of them post their work to the UI
 * thread. The buttons run small state machines: the live button switches between paused and
 * resumed, and the timer button moves between states 1 and 2, asking for confirmation in any other
 * state. Up to five viewer slots show buyers' avatars, names and call-state icons. Tapping a slot
 * opens a popup menu that reflects that buyer's stream state.
 */
package com.zennovik.laijian.activity.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybevel.lib.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.StackToast;
import com.zennovik.laijian.widget.stateView.IconStateView;

import java.util.List;

public class SalesRoomActivity2 extends BaseRoomActivity2 implements RoomMember, View.OnClickListener {
    /**
     * Holds the timer button and a back reference to this activity; onClick reads its state
     * directly.
     */
    TimerController timerController;
    private LiveController liveController;

    private StackToast toast;

    //参与用户列表
    private LinearLayout viewerList;
    /**
     * Its states 1 and 2 alternate on click; state 3 also suppresses the remaining-time warning.
     */
    IconStateView timerButton;
    IconStateView liveButton;
    TextView timerText;
    View pauseView;

    View micButton;
    private FrameLayout videoContainer;

    FrameLayout buyerPanel; //买家预览
    FrameLayout buyerCard;
    ImageView avatarView;
    TextView hintText;

    private View closeButton;
    TextView titleText;
    FrameLayout bottomLayout;

    View roomHeader;
    View cameraOption;
    TextView roomOptionText;
    TextView cameraOptionText;
    PopupWindow menuPopup;

    SalesRoomService roomService;

    /**
     * Tag of the viewer slot last tapped, set in showViewerMenu.
     */
    String selectedUserId;
    /**
     * Snapshot of the service's static running flag, taken before binding.
     */
    boolean running;

    /**
     * One listener instance is shared by all menu options and by all viewer slots.
     */
    private View.OnClickListener menuClickListener = new MenuOptionClickListener(this);

    private View.OnClickListener viewerClickListener = new ViewerClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_room2);

        closeButton = findViewById(R.id.close);
        titleText = (TextView) findViewById(R.id.title);
        buyerCard = (FrameLayout) findViewById(R.id.buyer_card);
        buyerPanel = (FrameLayout) findViewById(R.id.buyer_panel);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);

        micButton = findViewById(R.id.btn_camera);
        timerButton = (IconStateView) findViewById(R.id.btn_timer);
        viewerList = (LinearLayout) findViewById(R.id.viewer_list);
        toast = (StackToast) findViewById(R.id.toast);
        timerText = (TextView) findViewById(R.id.timer);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        liveButton = (IconStateView) findViewById(R.id.btn_live);
        pauseView = findViewById(R.id.pause_view);
        avatarView = (ImageView) findViewById(R.id.avatar);
        hintText = (TextView) findViewById(R.id.hint);

        timerController = new TimerController(this, timerButton);
        liveController = new LiveController(this, liveButton);

        // Makes the buyer panel a square whose side is the screen width.
        int ws = ScreenUtil.getScreenWidth(this);
        ViewGroup.LayoutParams lps = buyerPanel.getLayoutParams();
        lps.width = ws;
        lps.height = ws;

        int width = (int) getResources().getDimension(R.dimen.popup_menu_width);
        View root = getLayoutInflater().inflate(R.layout.room_menu_popup, null);
        View allOption = root.findViewById(R.id.option_all);
        roomHeader = root.findViewById(R.id.option_room);
        roomOptionText = (TextView) root.findViewById(R.id.option_room_text);
        cameraOption = root.findViewById(R.id.option_camera);
        cameraOptionText = (TextView) root.findViewById(R.id.option_camera_text);
        // The room option starts selected, matching the default case in showViewerMenu.
        roomHeader.setSelected(true);
        allOption.setOnClickListener(menuClickListener);
        roomHeader.setOnClickListener(menuClickListener);
        cameraOption.setOnClickListener(menuClickListener);
        // A focusable popup; giving it a background while outside touches are on lets a tap
        // outside close it.
        menuPopup = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setAnimationStyle(R.style.PopupMenuAnimation);

        // Only close is wired here; the other controls get listeners in enableControls.
        closeButton.setOnClickListener(this);
        String key = getIntent().getStringExtra(IntentParam.ROOM_KEY);
        running = SalesRoomService.running;
        Intent service = new Intent(this, SalesRoomService.class);
        service.putExtra(IntentParam.ROOM_KEY, key);
        service.putExtra(IntentParam.ROOM, roomId);
        // Binding through the application context keeps the binding beyond this activity;
        // BIND_AUTO_CREATE creates the service if needed. The service's onBind reads these extras
        // only while it has no room id yet.
        getApplicationContext().bindService(service, serviceConnection, BIND_AUTO_CREATE);

    }

    @Override
    public void onBackPressed() {
        // Back asks through exitDialog instead of finishing at once.
        exitDialog.show();
    }

    ServiceConnection serviceConnection = new SalesRoomServiceConnection(this);


    @Override
    public final void showVideo() {
        viewerList.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        roomService.attachAllViews(videoContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.close:
                // Shows the service's floating preview before finishing, so the room stays visible
                // after the activity closes.
                roomService.showPreview();
                finish();
                break;
            case R.id.btn_live: {
                LiveController live = liveController;
                // State 1 moves to 2 and pauses the room; any other state returns to 1 and resumes
                // it.
                if (live.button.getState() == 1) {
                    live.button.setState(2);
                    live.activity.roomService.onPauseRoom();
                    live.activity.pauseView.setVisibility(View.VISIBLE);
                    // Buyer info is fetched only when the hint is still empty and a current viewer
                    // exists.
                    if (live.activity.hintText.getText().length() == 0
                            && live.activity.roomService.getCurrentViewer() != null) {
                        live.activity.roomService.addStreamListener(
                                live.activity.roomService.getCurrentViewer().userId, new LiveUserInfoListener(live));
                    }
                    break;
                }
                live.button.setState(1);
                live.activity.roomService.onResumeRoom();
                live.activity.pauseView.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_camera:
                // Selected means front camera; restoreRoomState sets the same mapping back.
                v.setSelected(!v.isSelected());
                roomService.setFrontCamera(v.isSelected());
                break;
            case R.id.btn_timer: {
                TimerController timer = timerController;
                // State 1 starts the live timer and moves to 2; state 2 pauses it and returns to
                // 1.
                if (timer.button.getState() == 1) {
                    timer.button.setState(2);
                    timer.activity.toast.addToast(timer.activity.getString(R.string.room_timer_started));
                    timer.activity.roomService.startLive();
                    timer.activity.timerText.setText("");
                    timer.activity.timerText.setVisibility(View.VISIBLE);
                    break;
                }
                if (timer.button.getState() == 2) {
                    timer.button.setState(1);
                    timer.activity.roomService.pauseLive();
                    timer.activity.timerText.setVisibility(View.GONE);
                    break;
                }
                // any other state asks before stopping the timer
                Dialog dialog = new AlertDialog.Builder(timer.activity).setTitle(R.string.tip_title)
                        .setMessage("\u662f\u5426\u786e\u5b9a\u505c\u6b62\u8ba1\u65f6\uff1f")
                        .setPositiveButton(R.string.confirm, new StopTimerClickListener(timer))
                        .setNegativeButton(R.string.cancel, null).create();
                // The show and dismiss listeners get the controller so they can react around the
                // confirmation.
                dialog.setOnShowListener(new TimerDialogShowListener(timer));
                dialog.setOnDismissListener(new TimerDialogDismissListener(timer));
                dialog.show();
                // The timer text is hidden while the confirmation is open.
                timer.activity.timerText.setVisibility(View.GONE);
                break;
            }
            case R.id.buyer_card:
                hideBuyer();
                break;
            default:
                break;
        }
    }

    @Override
    public final void showToast(String msg) {
        toast.addToast(msg);
    }

    @Override
    public final void onStateChanged(int state) {
        // State changes are applied on the UI thread.
        runOnUiThread(new StateChangedRunnable(this, state));
    }

    @Override
    public final void onRequestRoom() {
        roomService.loadRoom();
    }

    @Override
    public final void onLeave() {
        roomService.leaveAllStreams();
        DataUtil.unBindService(this);
        finish();
    }

    @Override
    public final void onViewerCountChanged(int elapsed) {
        int duration = roomService.getDuration();
        runOnUiThread(new TimerTextRunnable(this, elapsed, duration));
        // For example, with a duration of 3600 and elapsed at 3400, left is 200 and the warning is
        // posted; at 3300, left is 300 and nothing is posted.
        int left = duration - elapsed;
        if (left > 0 && left < 300 && timerButton.getState() != 3) {
            runOnUiThread(new RemainingTimeRunnable(this));
        }
    }

    @Override
    public final void refreshViewers() {
        // Single rooms show video instead of the viewer list.
        if (roomService.isSingleRoom()) {
            return;
        }
        final List<RoomStream> viewers = roomService.getBuyerList();
        for (int i = 0; i < viewers.size(); i++) {
            final RoomStream stream = viewers.get(i);
            // Viewer i fills the ith slot of viewerList.
            LinearLayout layout = (LinearLayout) viewerList.getChildAt(i);
            final ImageView avatar = (ImageView) layout.findViewById(R.id.viewer_avatar);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            TextView nickname = (TextView) layout.findViewById(R.id.nickname);

            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(viewerClickListener);
            // The user id stored as the tag is what showViewerMenu reads back.
            layout.setTag(stream.userId);
            // States 2, 3 and 4 each get an icon; any other state hides it.
            switch (stream.state) {
                case 2:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_calling);
                    break;
                case 3:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_calling_out);
                    break;
                case 4:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_ready);
                    break;
                default:
                    icon.setVisibility(View.GONE);
                    break;
            }

            String uri = stream.userId;
            // The listener fills avatar and nickname once that user's stream holder is available.
            roomService.addStreamListener(uri, new ViewerInfoListener(this, avatar, nickname));
        }
        // Slots after the last viewer, up to five, become INVISIBLE and lose their click listener;
        // INVISIBLE keeps their space in the row.
        if (viewers.size() < 5) {
            for (int i = viewers.size(); i < 5; i++) {
                View view = viewerList.getChildAt(i);
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    protected final DialogInterface.OnDismissListener createDismissListener() {
        return new ExitDismissListener(this);
    }

    @Override
    public final void onUserJoin(String user) {
        runOnUiThread(new UserJoinRunnable(this, user));
    }

    @Override
    public final void onStreamEnded() {
        runOnUiThread(new StreamEndedRunnable(this));
    }

    @Override
    public final void onBuyerEntered(User user) {
        toast.addToast(getString(R.string.hint_buyer_entered, user.nick_name));
    }

    @Override
    public final void onBuyerRequest(User user, StreamHolder holder) {
        // This toast carries a listener that receives the requesting buyer's stream holder.
        toast.addToast(getString(R.string.hint_buyer_connection, user.nick_name), true,
                new BuyerRequestListener(this, holder));
    }

    @Override
    public final void hideBuyer() {
        // The current stream stops before the panel and card are hidden.
        roomService.stopCurrentStream();
        buyerPanel.setVisibility(View.GONE);
        buyerCard.setVisibility(View.GONE);
    }

    @Override
    public final void onBuyerLeft(User user) {
        toast.addToast(getString(R.string.hint_buyer_left, user.nick_name));
    }

    /* Shows the option menu for the tapped viewer, reflecting that viewer's stream state. */
    void showViewerMenu(View view) {
        if (menuPopup != null) {
            selectedUserId = (String) view.getTag();
            // State 3 selects both options, state 4 selects neither, and every other state selects
            // only the room option.
            switch (roomService.getStreamHolder(selectedUserId).stream.state) {
                case 2:
                    roomHeader.setSelected(true);
                    cameraOption.setSelected(false);
                    break;
                case 3:
                    roomHeader.setSelected(true);
                    cameraOption.setSelected(true);
                    break;
                case 4:
                    roomHeader.setSelected(false);
                    cameraOption.setSelected(false);
                    break;
                default:
                    roomHeader.setSelected(true);
                    cameraOption.setSelected(false);
                    break;
            }
            if (roomHeader.isSelected()) {
                roomOptionText.setText(R.string.room_option_room_on);
            } else {
                roomOptionText.setText(R.string.room_option_room_off);
            }
            if (cameraOption.isSelected()) {
                cameraOptionText.setText(R.string.room_option_camera_on);
            } else {
                cameraOptionText.setText(R.string.room_option_camera_off);
            }
            int height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Opens at the view's left edge, 10 px below its bottom; a view at y 200 with height
            // 80 puts the popup at y 290.
            menuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], height + location[1] + 10);
        }
    }

    void showUserInfo(User user, ImageView avatar, TextView nickname) {
        nickname.setText(user.nick_name);
        // The default avatar shows while loading and on error; the image is cut to a circle and
        // cached on disk in every form.
        Glide.with(this).load(user.upfile).error(R.drawable.ic_default_avatar).placeholder(R.drawable.ic_default_avatar)
                .transform(new BitmapTransformation[]{DataUtil.circleTransform})
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
    }

    void showBuyer(String userName) {
        Log.i(TAG, "showBuyer userName=" + userName);
        buyerPanel.setVisibility(View.VISIBLE);
        buyerCard.setVisibility(View.VISIBLE);
        // The card keeps the buyer's name as its tag.
        buyerCard.setTag(userName);
        // Plays that buyer's stream inside the square buyer panel.
        roomService.playStream(userName, buyerPanel);
    }

    void enableControls() {
        // Controls become clickable only here, not in onCreate.
        liveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        buyerCard.setOnClickListener(this);
    }

    void restoreRoomState() {
        // Restores the timer from the service: not sending gives state 1 with the text hidden,
        // sending gives state 2 with empty visible text.
        if (!roomService.sending) {
            timerController.button.setState(1);
            timerText.setVisibility(View.GONE);
        } else {
            timerController.button.setState(2);
            timerText.setText("");
            timerText.setVisibility(View.VISIBLE);
        }
        micButton.setSelected(roomService.isFrontCamera());
        if (roomService.isSingleRoom()) {
            showVideo();
        } else {
            // Redraws the slots first, then has the service replay its streams.
            refreshViewers();
            roomService.refreshViewers();
        }
    }
}
