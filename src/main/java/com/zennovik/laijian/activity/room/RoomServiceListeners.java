/*
 * Adapters that turn binder, telephony, HTTP and timer callbacks into calls on the room services.
 * RoomBinder hands a bound screen its service. The HTTP listeners feed back the room data, the
 * live report and the order. The StreamListener classes pass a loaded user to whichever screen is
 * attached. The timer listeners drive the expert's tick display, the pause timeout, and the
 * buyer's order polling and conference retry. The runnables end a room by unbinding its service.
 */
package com.zennovik.laijian.activity.room;

import android.os.Binder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Room;
import com.zennovik.laijian.bean.RoomAction;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.TimeCountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The bound room service, as its screens get it. */
class RoomBinder extends Binder {
    /**
     * Screens cast this to the concrete service they expect, as SalesRoomServiceConnection does
     * with SalesRoomService.
     */
    final RoomService service;

    RoomBinder(RoomService service) {
        this.service = service;
    }
}

/** A phone call pauses the room; it resumes when the phone is idle again. */
class PhoneListener extends PhoneStateListener {
    private final RoomService service;

    PhoneListener(RoomService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Only CALL_STATE_IDLE resumes; ringing and off-hook both pause, so one incoming call that
        // is answered calls onPauseRoom twice.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            service.onResumeRoom();
        } else {
            service.onPauseRoom();
        }
    }
}

class RoomHttpListener implements HttpEntity.HttpListener {
    private final RoomService service;

    RoomHttpListener(RoomService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String response) {
        // The whole response body is mapped onto a Room with Gson and handed to the service.
        service.onRoomLoaded(new Gson().fromJson(response, Room.class));
    }

    @Override
    public void onFailure(int errorNo, String responseTip) {
        service.onRoomError();
    }
}

/** Tells the buyer's screen who joined. */
class UserJoinListener implements StreamListener {
    private final RoomService service;

    UserJoinListener(RoomService service) {
        this.service = service;
    }

    @Override
    public void onUserLoaded(User user) {
        // Only a buyer's screen implements RoomCallback; with no screen bound, or with an expert's
        // screen, the loaded user is dropped.
        if (service.roomView instanceof RoomCallback) {
            ((RoomCallback) service.roomView).onUserJoined(user);
        }
    }
}

class LiveReportListener implements HttpEntity.HttpListener {
    private final SalesRoomService service;

    LiveReportListener(SalesRoomService service) {
        this.service = service;
    }

    /**
     * A successful report needs no action, because liveUrl and hasLive were set before the request
     * went out.
     */
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(int errorNo, String responseTip) {
        service.onRoomError();
    }
}

/** Tells the expert's screen which buyer came in. */
class LoginCallback implements StreamListener {
    private final SalesRoomService service;

    LoginCallback(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void onUserLoaded(User user) {
        // The check skips both calls while no screen is attached; loading is hidden before the
        // buyer is shown.
        if (service.roomView != null) {
            service.roomView.hiddenLoading();
            service.roomView.onBuyerEntered(user);
        }
    }
}

class TimerTickListener implements TimeCountUtil.TimeCountListener {
    private final SalesRoomService service;

    TimerTickListener(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void onTimeUpdate(int second) {
        // The raw second count goes to the screen, which works out what to show from it.
        if (service.roomView != null) {
            service.roomView.onViewerCountChanged(second);
        }
    }
}

/** A room paused for RoomAction.TIME_OUT seconds is stopped. */
class PauseTimerListener implements TimeCountUtil.TimeCountListener {
    private final SalesRoomService service;

    PauseTimerListener(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void onTimeUpdate(int second) {
        // Acts only on the tick that equals TIME_OUT exactly; stopRoom is posted through
        // service.handler so it runs on that handler's thread rather than inside the timer
        // callback.
        if (second == RoomAction.TIME_OUT) {
            service.handler.post(new Runnable() {
                @Override
                public void run() {
                    service.stopRoom();
                }
            });
        }
    }
}

/** The stopped room ends: the screen closes and lets go of the service. */
class StopRoomRunnable implements Runnable {
    private final SalesRoomService service;

    StopRoomRunnable(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The screen is told the stream ended while it is still attached, and only then is the
        // service unbound.
        if (service.roomView != null) {
            service.roomView.onStreamEnded();
        }
        DataUtil.unBindService(service);
    }
}

/** Asks the server for the order, whose answer brings the room's time. */
class PollTimerListener implements TimeCountUtil.TimeCountListener {
    private final BuyerRoomService service;

    PollTimerListener(BuyerRoomService service) {
        this.service = service;
    }

    @Override
    public void onTimeUpdate(int second) {
        // Each tick sends a fresh order request; the tick count itself is not used.
        BuyerRoomService.loadOrder(service);
    }
}

class RetryTimerListener implements TimeCountUtil.TimeCountListener {
    private final BuyerRoomService service;

    RetryTimerListener(BuyerRoomService service) {
        this.service = service;
    }

    @Override
    public void onTimeUpdate(int second) {
        // Each tick tries joining again with service.liveId; the tick value is not used.
        service.joinConference(service.liveId);
    }
}

/** The order's video_length is the room's time so far, in seconds. */
class OrderListener implements HttpEntity.HttpListener {
    private final BuyerRoomService service;

    OrderListener(BuyerRoomService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String response) {
        try {
            // optInt returns 0 when video_length is missing or not a number, so such an answer
            // reports zero progress; only a body that is not a JSON object reaches onFailure.
            service.onProgress(new JSONObject(response).optInt("video_length"));
        } catch (JSONException e) {
            onFailure(-1, e.getMessage());
        }
    }

    /**
     * Failures, including unparsable bodies passed on from onSuccess, change nothing.
     */
    @Override
    public void onFailure(int errorNo, String responseTip) {
    }
}

/** The buyer is leaving: the screens let go of the service, which leaves the conference. */
class ReconnectRunnable implements Runnable {
    private final BuyerRoomService service;

    ReconnectRunnable(BuyerRoomService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DataUtil.unBindService(service);
    }
}
