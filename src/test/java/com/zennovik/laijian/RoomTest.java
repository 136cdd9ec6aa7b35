/*
 * Robolectric tests that drive the expert's and the buyer's room screens against the test server,
 * switching which user the single app process acts as. meeting() signs up two users, books and
 * pays one slot, and builds the list row both sides tap. enter() binds that row in LaiJianAdapter,
 * clicks its enter button and builds whichever room activity the click started. The signed-in user
 * and DataUtil's list of bound service connections are global, so use() must swap them in before
 * anything is done as a phone. Waits poll through TestServer while screens and server exchange
 * state.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.TestUi.click;
import static com.zennovik.laijian.TestUi.clickInDialog;
import static com.zennovik.laijian.TestUi.string;
import static com.zennovik.laijian.TestUi.text;
import static com.zennovik.laijian.TestUi.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.room.BuyerRoomActivity2;
import com.zennovik.laijian.activity.room.SalesRoomActivity2;
import com.zennovik.laijian.adapter.LaiJianAdapter;
import com.zennovik.laijian.adapter.LaiJianViewHolder;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.TopicApi;

/**
 * The live video rooms: an expert and a buyer meet for a paid order, each entering from
 * the order's row of the meeting list (LaiJianAdapter). This JVM plays both phones; the video
 * cloud is the stand-in of stubs/sdk.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /** A phone: its signed-in user and the room services its screens have bound. */
    private static class Phone {
        final User user;
        /**
         * Connections this phone's screens have bound. They are copied out of
         * DataUtil.serviceConnectionList when another phone takes over, and put back when this
         * phone is used again.
         */
        final List<ServiceConnection> bound = new ArrayList<ServiceConnection>();

        Phone(User user) {
            this.user = user;
        }
    }

    /**
     * Every phone made by phone(), so end() can unbind each one.
     */
    private final List<Phone> phones = new ArrayList<Phone>();
    /**
     * The phone whose user and connections are installed in the global state; null until the first
     * use().
     */
    private Phone current;
    private Phone expert;
    private Phone buyer;
    /**
     * The meeting-list row for the paid order, built by meeting(); enter() shows it and room()
     * queries by its id.
     */
    private Topic row;

    @Before
    public void start() {
        TestServer.start();
        // Robolectric then binds the app's real services, so the room services the screens bind
        // actually run; end() clears the property again.
        System.setProperty("robolectric.bindRealServices", "true");
        // The room screens find camera, microphone and phone-state permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** Every phone lets go of its rooms, so their services end. */
    @After
    public void end() {
        for (Phone phone : phones) {
            // use() loads this phone's connections into DataUtil.serviceConnectionList before
            // unBindService is called with the application.
            use(phone);
            DataUtil.unBindService(RuntimeEnvironment.getApplication());
        }
        TestServer.settle();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** From now on the app runs as this phone: its user is signed in, its services are bound. */
    private void use(Phone phone) {
        if (current != null) {
            // The outgoing phone's connections are saved first; without this, services bound while
            // it was current would be lost when the list is overwritten. On the first call current
            // is null and nothing is saved.
            current.bound.clear();
            current.bound.addAll(DataUtil.serviceConnectionList);
        }
        DataUtil.serviceConnectionList.clear();
        DataUtil.serviceConnectionList.addAll(phone.bound);
        // Screens built after this line act as this phone's user.
        BaseApplication.user = phone.user;
        current = phone;
    }

    private Phone phone(String nick, boolean expert) {
        Phone phone = new Phone(TopicTest.signUp(nick, expert));
        // Recorded so end() releases the phone's services.
        phones.add(phone);
        return phone;
    }

    /** An expert, a buyer and the buyer's paid order of a slot, length minutes long, of the expert's topic. */
    private void meeting(int length) {
        expert = phone("Expert", true);
        buyer = phone("Buyer", false);
        // The slot begins 3600 after TopicApi.now() and lasts length minutes.
        int slot = TopicTest.slot(expert.user, TopicTest.topic(expert.user, "Careers"), TopicApi.now() + 3600, length);
        JsonObject order = TopicTest.call(buyer.user, "/api/wxpay/create", "id", "" + slot);
        // The order is paid before any room is entered.
        TopicTest.pay(buyer.user, order);
        // The row mirrors the order as the meeting list holds it: id is the order's id, time_id
        // the slot, seller the expert, and timestatus is set to 2.
        row = new Topic();
        row.id = order.getAsJsonObject("order").get("id").getAsInt();
        row.time_id = slot;
        row.seller_id = expert.user.user_id;
        row.timestatus = 2;
    }

    /** The phone's user taps "enter" on the order's row of the meeting list; the room it opens shows. */
    private <T extends Activity> T enter(Phone phone, Class<T> room) {
        // Switching first means both the adapter and the room it starts see this phone's user.
        use(phone);
        // A bare Activity hosts the adapter, and its shadow records the intent that the click
        // starts.
        Activity list = TestUi.build(Activity.class, new Intent());
        LaiJianAdapter adapter = new LaiJianAdapter(list);
        adapter.refresh(new ArrayList<Topic>(Collections.singletonList(row)));
        LaiJianViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.enter_room).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The same row must open SalesRoomActivity2 for the expert and BuyerRoomActivity2 for the
        // buyer.
        assertEquals(room.getName(), intent.getComponent().getClassName());
        return TestUi.build(room, intent);
    }

    /** The expert is in the room and its conference is on the server. */
    private SalesRoomActivity2 expertIn() {
        SalesRoomActivity2 room = enter(expert, SalesRoomActivity2.class);
        // The room is read as the buyer until its "live" field is non-empty, which happens once
        // the expert's conference is registered.
        waitFor("the room's conference on the server", new Callable<Boolean>() {
            public Boolean call() {
                return !room(buyer).get("live").getAsString().isEmpty();
            }
        });
        return room;
    }

    private BuyerRoomActivity2 buyerIn() {
        BuyerRoomActivity2 room = enter(buyer, BuyerRoomActivity2.class);
        // The buyer counts as in once its screen shows toast_client_join with "Expert" filled in.
        waitForToast(room, string(R.string.toast_client_join, "Expert"));
        return room;
    }

    private JsonObject room(Phone phone) {
        return TopicTest.call(phone.user, "/api/video/room", "id", "" + row.id).getAsJsonObject("room");
    }

    private static void waitFor(String what, Callable<Boolean> condition) {
        TestServer.waitFor(what, condition);
    }

    /** Waits until the room screen's stacked toasts show this text. */
    private static void waitForToast(final Activity room, final String text) {
        waitFor("\"" + text + "\" on the room", new Callable<Boolean>() {
            public Boolean call() {
                return texts(room.findViewById(R.id.toast)).contains(text);
            }
        });
    }

    private static List<String> texts(View view) {
        // Depth-first: the view's own text comes first, then each child's texts in order. A null
        // view or a leaf that is not a TextView gives an empty list.
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The label a state button shows. */
    private static String state(Activity room, int id) {
        // Takes the first text found under the button; it throws if the button holds no text.
        return texts(room.findViewById(id)).get(0);
    }

    @Test
    public void expertOpensTheRoomAndTimesTheMeeting() {
        // With a 30-minute meeting the timer counts down from 30:00, so a reading starting with
        // "29:" shows it has ticked after the click.
        meeting(30);
        final SalesRoomActivity2 room = expertIn();
        assertEquals(string(R.string.room_state_timer_start), state(room, R.id.btn_timer));
        click(room, R.id.btn_timer);
        assertEquals(string(R.string.room_state_timer_pause), state(room, R.id.btn_timer));
        waitFor("the time left", new Callable<Boolean>() {
            public Boolean call() {
                return text(room, R.id.timer).startsWith("29:");
            }
        });
        waitFor("the meeting's time on the server", new Callable<Boolean>() {
            public Boolean call() {
                // The expert's timing must also reach the server as a positive video_length on the
                // order.
                return TopicTest.call(expert.user, "/api/order/view", "id", "" + row.id)
                        .getAsJsonObject("order").get("video_length").getAsInt() > 0;
            }
        });
    }

    @Test
    public void expertReentersWithTenMinutesMet() {
        meeting(30);
        room(buyer);
        // 600 of video_length recorded on the slot is ten minutes already met, so the 30-minute
        // timer resumes at 30 − 10 = 20 minutes and its first tick reads "19:".
        TopicTest.call(expert.user, "/api/video/change", "id", "" + row.time_id, "video_length", "600");
        final SalesRoomActivity2 room = expertIn();
        click(room, R.id.btn_timer);
        waitFor("the time left after ten minutes", new Callable<Boolean>() {
            public Boolean call() {
                return text(room, R.id.timer).startsWith("19:");
            }
        });
    }

    @Test
    public void buyerEntersTheExpertsRoom() {
        meeting(30);
        SalesRoomActivity2 expertsRoom = expertIn();
        // The expert enters first; a buyer who enters alone gets the not-live dialog instead (see
        // buyerBeforeTheExpertIsToldTheRoomIsNotLive).
        final BuyerRoomActivity2 room = buyerIn();
        assertTrue(room.findViewById(R.id.callButton).hasOnClickListeners());
        waitForToast(expertsRoom, string(R.string.hint_buyer_entered, "Buyer"));
        // The last enter() made the buyer current, so the expert is made current again before the
        // expert's screen is clicked.
        use(expert);
        click(expertsRoom, R.id.btn_timer);
        waitFor("the meeting's time on the buyer's screen", new Callable<Boolean>() {
            public Boolean call() {
                // The buyer's timer shows time met counting up, so after the expert starts it the
                // reading runs from "0:01" to "0:09".
                return text(room, R.id.timer).matches("0:0[1-9]");
            }
        });
    }

    @Test
    public void buyerLeavesTheRoom() {
        meeting(30);
        SalesRoomActivity2 expertsRoom = expertIn();
        final BuyerRoomActivity2 room = buyerIn();
        // the expert's screen knows the buyer (its user lookup has answered) before the buyer leaves
        waitForToast(expertsRoom, string(R.string.hint_buyer_entered, "Buyer"));
        // Leaving asks for confirmation, and the room only finishes once the positive button is
        // pressed.
        click(room, R.id.toolbar_back);
        waitForDialog(string(R.string.dialog_room_leave_message));
        clickInDialog(string(R.string.btn_positive));
        waitFor("the buyer's room to close", new Callable<Boolean>() {
            public Boolean call() {
                return room.isFinishing();
            }
        });
        waitForToast(expertsRoom, string(R.string.hint_buyer_left, "Buyer"));
    }

    @Test
    public void expertStopsTheRoomInItsLastFiveMinutes() {
        // In a five-minute meeting the last five minutes start at once, so toast_five_minutes
        // appears as soon as the timer runs and the button offers stop.
        meeting(5);
        final SalesRoomActivity2 expertsRoom = expertIn();
        BuyerRoomActivity2 room = buyerIn();
        use(expert);
        click(expertsRoom, R.id.btn_timer);
        waitForToast(expertsRoom, string(R.string.toast_five_minutes));
        assertEquals(string(R.string.room_state_timer_stop), state(expertsRoom, R.id.btn_timer));
        click(expertsRoom, R.id.btn_timer);
        waitForDialog("是否确定停止计时？");
        clickInDialog(string(R.string.confirm));
        waitFor("the expert's room to close", new Callable<Boolean>() {
            public Boolean call() {
                return expertsRoom.isFinishing();
            }
        });
        waitForToast(room, string(R.string.hint_buyer_left, "Expert"));
        // Stopping also takes the conference off the server: the room's "live" field is empty
        // again.
        assertEquals("", room(buyer).get("live").getAsString());
    }

    @Test
    public void buyerBeforeTheExpertIsToldTheRoomIsNotLive() {
        meeting(30);
        enter(buyer, BuyerRoomActivity2.class);
        waitForDialog(string(R.string.msg_room_not_live));
    }

    @Test
    public void strangerCannotEnter() {
        meeting(30);
        expertIn();
        // A third user who holds no order for the slot gets msg_room_error.
        enter(phone("Stranger", false), BuyerRoomActivity2.class);
        waitForDialog(string(R.string.msg_room_error));
    }

    @Test
    public void buyerReportsTheRoom() {
        meeting(30);
        expertIn();
        BuyerRoomActivity2 room = buyerIn();
        click(room, R.id.moreButton);
        clickInDialog(DataUtil.reportReason[0]);
        waitForToast(room, string(R.string.room_report_sent));
        // The server logs the report as "REPORT", then the order id, the reporter's user id and
        // the chosen reason.
        assertEquals("REPORT " + row.id + " " + buyer.user.user_id + " " + DataUtil.reportReason[0],
                TestServer.lastLog("REPORT "));
    }
}
