/*
 * Drives the app's crowdfunding, famous-person, expert-category, topic-result, old home and
 * profile screens and the self-updater under Robolectric, against the local test server that is
 * started before each test. Each test seeds accounts, posts or crowdfunding entries through
 * FeedFixture, AccountApi and OldApi, builds a screen with TestUi, clicks its views, and then
 * waits for the text it expects, because the screens load their data asynchronously. The helpers
 * at the end make experts and join a crowdfunding by the server's order-then-notification path.
 * They also wait on server log lines or screen text, host fragments, and search view trees
 * depth-first for an exact text.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.TestUi.click;
import static com.zennovik.laijian.TestUi.text;
import static com.zennovik.laijian.TestUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.update.AppUpdater;
import cc.cybevel.lib.update.UpdateActivity;
import cc.cybevel.lib.update.UpdateService;

import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.found.TopicResultActivity;
import com.zennovik.laijian.activity.home.CrowdFundedActivity;
import com.zennovik.laijian.activity.home.CrowdFundedUserActivity;
import com.zennovik.laijian.activity.home.FamousPersonActivity;
import com.zennovik.laijian.activity.home.HomeActivity;
import com.zennovik.laijian.activity.home.NewFragment;
import com.zennovik.laijian.activity.pay.CrowdFundedPayActivity;
import com.zennovik.laijian.activity.topic.ExpertsClassifyFragment;
import com.zennovik.laijian.activity.user.FinalUserDetailActivity;
import com.zennovik.laijian.activity.user.MyFocusActivity;
import com.zennovik.laijian.activity.user.QuesAnsFragment;
import com.zennovik.laijian.common.IntentParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.AccountApi;
import stubserver.OldApi;

/**
 * The screens of other versions: crowdfunding, famous people and expert categories, the topic
 * result, the old home and profile, and the self-updater.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's requests find a running server.
        TestServer.start();
    }

    // ---- crowdfunding ----

    @Test
    public void joinCrowdFundingByPayingThenListParticipants() {
        AccountApi.User seller = expert("众筹达人", "2");
        long now = AccountApi.now();
        // The first time lies a minute in the past and the other two lie an hour and two hours
        // ahead. The drawn test passes its near end for both later times instead, so these values
        // keep the entry in the state whose status must read "进行中".
        int id = OldApi.createFunded(seller, "一起来见", "9.90", "见面一次", now - 60, now + 3600, now + 7200, 1, 10);
        FeedFixture.signIn(FeedFixture.newUser("参与者", 0));

        // The screen takes the entry's id as a String extra, hence the "" + id conversion.
        CrowdFundedActivity detail = TestUi.build(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id));
        // The title arriving shows that the detail load has finished, so the plain assertions
        // below read the same loaded data.
        waitText(detail, R.id.crowd_funded_title, "一起来见");
        assertEquals("进行中", text(detail, R.id.crowd_funded_status));
        assertEquals("众筹达人", text(detail, R.id.crowd_funded_user_name));
        assertEquals("0", text(detail, R.id.crowd_funded_user_count));
        assertEquals("立即参与", text(detail, R.id.crowd_funded_join));

        click(detail, R.id.crowd_funded_join);
        Intent payIntent = TestUi.startedIntent(CrowdFundedPayActivity.class);
        CrowdFundedPayActivity pay = TestUi.build(CrowdFundedPayActivity.class, payIntent);
        assertEquals("支付金额：¥9.90", text(pay, R.id.pay_crowd_funded_money));
        // Notes the newest PAY line before paying, so that waitLog can tell the order this click
        // creates from any earlier one.
        String before = TestServer.lastLog("PAY ");
        click(pay, R.id.pay_confirm);
        String orderLine = waitLog("PAY ", before);
        TestServer.settle();
        // Placing the order alone must not close the pay screen; it stays open until the payment
        // is confirmed.
        assertFalse(pay.isFinishing());

        // the payment service tells the server, and WeChat hands the result back to the app
        FeedFixture.ok(FeedFixture.call("/api/activity/notify", "order_no", orderLine.split(" ")[1]));
        FeedFixture.wechatReportsPaid();
        // Runs the work posted to the main looper, which is where the pay screen reacts to the
        // reported payment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals(3, shadowOf(pay).getResultCode());
        // Robolectric does not pass results between activities that were built separately, so the
        // detail screen is given result code 3 by hand.
        shadowOf(detail).receiveResult(payIntent, 3, null);
        waitText(detail, R.id.crowd_funded_join, "已参与");
        // The participant count goes from 0 before joining to 1 after.
        assertEquals("1", text(detail, R.id.crowd_funded_user_count));

        CrowdFundedUserActivity users = TestUi.build(CrowdFundedUserActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id));
        waitShown(users, "参与者");
    }

    @Test
    public void joiningTwiceIsRefusedByTheServer() {
        AccountApi.User seller = expert("达人乙", "2");
        long now = AccountApi.now();
        int id = OldApi.createFunded(seller, "只能参与一次", "1.00", "礼物", now - 60, now + 3600, now + 7200, 1, 10);
        JsonObject buyer = FeedFixture.newUser("已参与者", 0);
        FeedFixture.signIn(buyer);
        // Joins through the server before the screen opens, so the server already holds this
        // user's participation.
        join(buyer, id);

        CrowdFundedActivity detail = TestUi.build(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id));
        // The detail screen marks the user as joined, yet the button still opens the pay screen.
        waitText(detail, R.id.crowd_funded_join, "已参与");
        click(detail, R.id.crowd_funded_join);
        CrowdFundedPayActivity pay = TestUi.started(CrowdFundedPayActivity.class);
        click(pay, R.id.pay_confirm);
        // The server's refusal appears only as a toast, and the pay screen stays open.
        toast("您已参与该众筹");
        assertFalse(pay.isFinishing());
    }

    @Test
    public void drawnCrowdFundingShowsItsResult() throws Exception {
        AccountApi.User seller = expert("达人丙", "2");
        JsonObject winner = FeedFixture.newUser("幸运者", 0);
        FeedFixture.signIn(winner);
        // Two seconds ahead on the server's clock. The start is placed 60 seconds before that, so
        // the entry is already open when the user joins.
        long end = AccountApi.now() + 2;
        int id = OldApi.createFunded(seller, "马上开奖", "5.00", "签名照", end - 60, end, end, 1, 10);
        join(winner, id);
        // Sleeps until the server's own clock passes the end, so the entry is due for its draw
        // when the screen loads.
        while (AccountApi.now() < end) {
            Thread.sleep(100);
        }

        CrowdFundedActivity detail = TestUi.build(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id));
        waitText(detail, R.id.crowd_funded_status, "已完成");
        // Once the entry is finished, the join button is removed from the layout rather than
        // disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.crowd_funded_join).getVisibility());
        click(detail, R.id.crowd_funded_topic);
        TopicResultActivity result = TestUi.started(TopicResultActivity.class);
        waitShown(result, "幸运者");
        // The result info begins with the participant count: one joined, so it reads "1人参与…".
        assertTrue(text(result, R.id.topic_result_info).startsWith("1人参与"));
    }

    // ---- famous people and expert categories ----

    @Test
    public void famousPeopleOfOneClass() {
        // Industry "203" matches the CLASS_ID extra below. The expert with industry "3" must not
        // appear on this screen.
        AccountApi.User famousOne = expert("保险名人", "203");
        expert("教育名人", "3");
        JsonObject viewer = FeedFixture.newUser("看名人", 0);
        FeedFixture.signIn(viewer);
        FamousPersonActivity famous = TestUi.build(FamousPersonActivity.class,
                new Intent().putExtra(IntentParam.CLASS_ID, "203").putExtra(IntentParam.CLASS_NAME, "保险"));
        assertEquals("保险", text(famous, R.id.title_center_text));
        waitShown(famous, "保险名人");
        // Lets every pending load finish first; otherwise the absence check could pass only
        // because the list had not arrived yet.
        TestServer.settle();
        assertFalse(shown(famous.getWindow().getDecorView(), "教育名人"));
        // findViewById returns the first follow button, which belongs to the one expert listed.
        final TextView follow = (TextView) famous.findViewById(R.id.list_famous_button);
        follow.performClick();
        TestServer.waitFor("followed", new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString());
            }
        });
        // Checks on the server that the follow took effect: if_focus is 1 for this viewer.
        assertEquals(1, FeedFixture.ok(FeedFixture.as(viewer, "/api/user/view", "id", "" + famousOne.id)).get("if_focus").getAsInt());
    }

    @Test
    public void expertCategoryRefreshShowsTheServersExperts() throws Exception {
        expert("分类达人", "1");
        FeedFixture.signIn(FeedFixture.newUser("看分类", 0));
        Fragment fragment = new ExpertsClassifyFragment();
        host(fragment);
        TestServer.settle();
        assertTrue(shown(fragment.getView(), "豆腐西施"));
        // the user pulls the list down
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView();
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection lets the test call onRefresh as a pull-down would, without simulating the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list_expertsclassify_id);
        TestServer.waitFor("分类达人", new Callable<Boolean>() {
            public Boolean call() {
                // Scrolls to the last item and idles the looper so the RecyclerView binds the rows
                // at the end, where the new expert may sit.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                return shown(list, "分类达人");
            }
        });
        assertFalse(shown(list, "豆腐西施"));
    }

    // ---- the old home and the old profile ----

    @Test
    public void oldHomeShowsTheNewestPostsAndMine() {
        FeedFixture.newPost(FeedFixture.newUser("老首页作者", 5), "老首页的帖子");
        JsonObject me = FeedFixture.newUser("老首页读者", 0);
        FeedFixture.signIn(me);
        HomeActivity home = TestUi.build(HomeActivity.class, null);
        // Finds the tab label by its text; the click goes to its parent, which holds the click
        // handling.
        View newest = find(home.getWindow().getDecorView(), TestUi.string(R.string.the_new));
        ((View) newest.getParent()).performClick();
        waitShown(home, "老首页的帖子");

        ((View) find(home.findViewById(R.id.tab), TestUi.string(R.string.tab_mine)).getParent().getParent()).performClick();
        waitText(home, R.id.name, "老首页读者");
        // Finishes the screen and settles, so its pending requests end before the next test
        // starts.
        home.finish();
        TestServer.settle();
    }

    @Test
    public void oldNewestOpensTheOldProfileToFollowAndSeeFollows() {
        JsonObject author = FeedFixture.newUser("老主页作者", 5);
        FeedFixture.newPost(author, "老主页的帖子");
        // The author follows another new user, so the author's follows list has exactly one entry
        // to show.
        FeedFixture.as(author, "/api/fans/focus_user", "id", FeedFixture.id(FeedFixture.newUser("作者关注的人", 5)));
        JsonObject me = FeedFixture.newUser("老主页读者", 0);
        FeedFixture.signIn(me);
        FragmentActivity host = host(new NewFragment());
        waitShown(host, "老主页的帖子");
        // Tapping the author's name in the newest list opens the old profile screen.
        find(host.getWindow().getDecorView(), "老主页作者").performClick();

        FinalUserDetailActivity profile = TestUi.started(FinalUserDetailActivity.class);
        waitText(profile, R.id.name, "老主页作者");
        assertEquals("+关注", text(profile, R.id.follow));
        click(profile, R.id.follow);
        waitText(profile, R.id.follow, "已关注");
        assertEquals(1, FeedFixture.ok(FeedFixture.as(me, "/api/user/view", "id", FeedFixture.id(author))).get("if_focus").getAsInt());

        // The follows row on another user's profile opens the follows list titled "Ta的关注".
        click(profile, R.id.focusclick);
        MyFocusActivity follows = TestUi.started(MyFocusActivity.class);
        assertEquals("Ta的关注", text(follows, R.id.title_center_text));
        waitShown(follows, "作者关注的人");
    }

    @Test
    public void oldMyQuestionsAndAnswersTabs() {
        JsonObject expert = FeedFixture.newUser("老问答达人", 5);
        JsonObject me = FeedFixture.newUser("老问答提问者", 0);
        // A question from this user to the expert about the expert's post, so that the questions
        // tab has an entry.
        FeedFixture.newQuestion(me, expert, FeedFixture.newPost(expert, "老问答的帖子"), "老问答的问题");
        FeedFixture.signIn(me);
        FragmentActivity host = host(new QuesAnsFragment());
        assertEquals(TestUi.string(R.string.mine_qa), text(host, R.id.title_center_text));
        assertTrue(shown(host.findViewById(R.id.home_tabs), TestUi.string(R.string.mine_question)));
        waitShown(host, "老问答的问题");
        // The title's left image closes the hosting screen.
        click(host, R.id.title_left_image);
        assertTrue(host.isFinishing());
    }

    // ---- the self-updater ----

    @Test
    public void updaterDownloadsFromThisMachineOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Checking for an update starts UpdateActivity, whose Intent is taken from the
        // application's queue of started activities.
        AppUpdater.checkUpdate(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        UpdateActivity activity = TestUi.build(UpdateActivity.class, next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Creating the service starts the download, which DownloadManager records under an id.
        Robolectric.buildService(UpdateService.class, service).create();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read from the default preferences under "downloadId"; -1 stands for
        // no stored id.
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1);
        ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
        Uri uri = request.getUri();
        // The download must point at the loopback address of the test server.
        assertEquals("127.0.0.1", uri.getHost());
    }

    // ---- helpers ----

    /** A new user made an approved expert of an industry (the operator's approval). */
    private static AccountApi.User expert(String nick, String industryId) {
        AccountApi.User user = AccountApi.user(FeedFixture.id(FeedFixture.newUser(nick, 5)));
        user.user_type = 1;
        user.sell_status = 1;
        user.industry_id = industryId;
        return user;
    }

    /** Joins by the server's own path: an order, then the payment service's notification. */
    private static void join(JsonObject user, int id) {
        // Requesting payment creates an order, and the server logs a PAY line for it.
        FeedFixture.ok(FeedFixture.as(user, "/api/wxpay/activity_request", "id", "" + id));
        // Takes the newest PAY line, so this relies on no other order being logged between the two
        // calls.
        FeedFixture.ok(FeedFixture.call("/api/activity/notify", "order_no", TestServer.lastLog("PAY ").split(" ")[1]));
    }

    /** The server's last log line with this prefix, once it is another than before. */
    private static String waitLog(final String prefix, final String before) {
        // The null check covers the case where no line with this prefix has been logged yet.
        TestServer.waitFor("log " + prefix, new Callable<Boolean>() {
            public Boolean call() {
                String line = TestServer.lastLog(prefix);
                return line != null && !line.equals(before);
            }
        });
        // Reads the log again after the wait, which may return a line newer than the one that
        // ended the wait.
        return TestServer.lastLog(prefix);
    }

    /**
     * Waits until the view with this id shows exactly this text; the text also names the wait.
     */
    private static void waitText(final Activity activity, final int id, final String text) {
        TestServer.waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static void waitShown(final Activity activity, final String text) {
        TestServer.waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return shown(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /** A screen of the program hosting this fragment, as its activity would. */
    private static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity. commitNow adds the fragment at once, so its view exists when
        // this method returns.
        FragmentActivity host = TestUi.build(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The TextView under view showing exactly this text, or null. */
    private static View find(View view, String text) {
        // Depth-first search in child order, so the first matching TextView is returned. For the
        // text "a", a ViewGroup whose second child shows "a" returns that child.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a TextView under view shows exactly this text. */
    private static boolean shown(View view, String text) {
        return find(view, text) != null;
    }
}
