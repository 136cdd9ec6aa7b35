/*
 * Drives the ask, pay, watch, video-answer, my-posts and help-page screens under Robolectric
 * against a server reached through the FeedFixture helpers, and checks both what the app shows
 * (toasts, texts, started intents, dialogs) and what the server then reports as JSON. Each test
 * first builds users, posts, questions and answers through the fixture; most then sign one user in
 * and start NewHomeActivity. The static helpers chain the screens: a tap leaves a next-started
 * intent, open checks its target class and builds that activity, and waitFinishing or until wait
 * for the asynchronous outcome. On the WeChat paths a pay click leaves the screen open until both
 * notifyPaid on lastOrder and wechatReportsPaid have run, in that order.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.FeedFixture.answer;
import static com.zennovik.laijian.FeedFixture.as;
import static com.zennovik.laijian.FeedFixture.call;
import static com.zennovik.laijian.FeedFixture.id;
import static com.zennovik.laijian.FeedFixture.lastOrder;
import static com.zennovik.laijian.FeedFixture.newPost;
import static com.zennovik.laijian.FeedFixture.newQuestion;
import static com.zennovik.laijian.FeedFixture.newUser;
import static com.zennovik.laijian.FeedFixture.notifyPaid;
import static com.zennovik.laijian.FeedFixture.ok;
import static com.zennovik.laijian.FeedFixture.row;
import static com.zennovik.laijian.FeedFixture.settle;
import static com.zennovik.laijian.FeedFixture.signIn;
import static com.zennovik.laijian.FeedFixture.start;
import static com.zennovik.laijian.FeedFixture.text;
import static com.zennovik.laijian.FeedFixture.textOf;
import static com.zennovik.laijian.FeedFixture.until;
import static com.zennovik.laijian.FeedFixture.wechatReportsPaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.BeautyActivity;
import com.zennovik.laijian.activity.WebActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.home.NoAskActivity;
import com.zennovik.laijian.activity.home.QuesAndAnsFragment;
import com.zennovik.laijian.activity.home.VideoPlayActicity;
import com.zennovik.laijian.activity.pay.AskPayActivity;
import com.zennovik.laijian.activity.pay.FinalPayActivity;
import com.zennovik.laijian.activity.user.MyFriendActivity;
import com.zennovik.laijian.activity.user.QuesAnsActivity;
import com.zennovik.laijian.activity.user.UserAskActivity;
import com.zennovik.laijian.activity.user.WantAnswerActivity;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Asking and paying, watching paid answers, answering by video, my posts, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedAskTest {

    /** Opens the home screen's "my" tab and taps the entry. */
    static Intent mine(NewHomeActivity home, int entry) {
        // The entry is tapped only after the tab switch has settled. The intent the home activity
        // tried to start is returned for callers to pass to open or check.
        home.findViewById(R.id.activity_new_my_tab_rb).performClick();
        settle();
        home.findViewById(entry).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's component is read directly, so a tap that started nothing fails here with a
        // NullPointerException, and one that started another screen fails the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the whole create, start, resume and visible cycle, so views and adapters
        // exist before the test touches them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static void waitFinishing(final Activity activity) {
        // Payment and answer replies arrive asynchronously, so the check is handed to until rather
        // than asserted at once; the label names the awaited condition.
        until("finishing", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Reads the "list" array from the user's reply and takes its first entry; an empty list fails
     * with an IndexOutOfBoundsException.
     */
    static JsonObject firstOf(JsonObject user, String path) {
        return ok(as(user, path)).getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void askingAnExpertWaitsForTheWechatPaymentThenTheQuestionIsAsked() {
        // The expert's number 8 is the price of asking him, as the "8.0元" shown on the question
        // screen confirms.
        JsonObject expert = newUser("导师甲", 8);
        String topic = newPost(expert, "问我吧");
        signIn(newUser("学生乙", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        // Row 0 of tab 1 is the newest post, here the expert's, so its ask button targets him.
        RecyclerView posts = FeedTest.tab(home, 1, com.zennovik.laijian.activity.home.HotFragment.class);
        row(posts, 0).findViewById(R.id.item_hot_ask_iv).performClick();
        NoAskActivity none = open(NoAskActivity.class, shadowOf(home).getNextStartedActivity());
        none.findViewById(R.id.ask_to).performClick();
        UserAskActivity ask = open(UserAskActivity.class, shadowOf(none).getNextStartedActivity());
        assertEquals("8.0元", textOf(ask.getWindow().getDecorView(), R.id.money_count));
        ask.findViewById(R.id.ask).performClick();
        // An empty description is refused by a toast before any payment screen starts.
        assertEquals("问题描述不能为空~~", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.problem_detail)).setText("人像怎么打光？");
        ask.findViewById(R.id.ask).performClick();
        Intent payIntent = shadowOf(ask).getNextStartedActivity();
        // The topic id must travel into the payment screen, because the question is created
        // against it.
        assertEquals(topic, payIntent.getStringExtra(IntentParam.TOPIC_ID));
        AskPayActivity pay = open(AskPayActivity.class, payIntent);
        assertEquals("提问金额:8.0元", textOf(pay.getWindow().getDecorView(), R.id.money_count));

        // Choosing WeChat only creates the order: the screen stays open and the expert has no
        // question yet, as the asserts show.
        pay.findViewById(R.id.pay).performClick();
        settle();
        assertFalse(pay.isFinishing());
        assertEquals(0, ok(as(expert, "/api/question/my_answer")).getAsJsonArray("list").size());

        // notifyPaid settles the order on the server and wechatReportsPaid delivers the client's
        // payment result; the screen finishes only after both.
        notifyPaid(lastOrder());
        wechatReportsPaid();
        waitFinishing(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NewHomeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        JsonObject asked = firstOf(expert, "/api/question/my_answer");
        assertEquals("人像怎么打光？", asked.get("content").getAsString());
        // The server reports the price with two decimals, "8.00", while the app shows "8.0元".
        assertEquals("8.00", asked.get("price").getAsString());
    }

    @Test
    public void askingFromTheBalanceReachesTheExpertAndDebitsOrIsRefusedWhenTooLow() {
        // The asker earns 5, the price of the question he answers on his own post, so the asserts
        // expect: balance 5, minus the expert's price 4, leaves 1.0.
        JsonObject asker = newUser("学生壬", 5);
        answer(asker, newQuestion(newUser("学生癸", 5), asker, newPost(asker, "也答"), "在吗？"));
        JsonObject expert = newUser("导师子", 4);
        newPost(expert, "问我光圈");
        signIn(asker);
        NewHomeActivity home = start(NewHomeActivity.class);
        // Row 0 is the newest post, the expert's, not the asker's earlier one.
        row(FeedTest.tab(home, 1, com.zennovik.laijian.activity.home.HotFragment.class), 0).findViewById(R.id.item_hot_ask_iv).performClick();
        NoAskActivity none = open(NoAskActivity.class, shadowOf(home).getNextStartedActivity());
        none.findViewById(R.id.ask_to).performClick();
        UserAskActivity ask = open(UserAskActivity.class, shadowOf(none).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.problem_detail)).setText("光圈怎么选？");
        AskPayActivity pay = askFromBalance(ask);
        waitFinishing(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, ok(as(asker, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
        assertEquals("光圈怎么选？", firstOf(expert, "/api/question/my_answer").get("content").getAsString());

        // The second ask costs 4 again but only 1.0 is left, so it is refused by a toast, the
        // screen stays open, and the expert still has just one question.
        AskPayActivity refused = askFromBalance(ask);
        settle();
        assertEquals("请检查你的网络或者余额哦~~", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals(1, ok(as(expert, "/api/question/my_answer")).getAsJsonArray("list").size());
    }

    /** Asks from the question screen, paying from the balance and confirming. */
    static AskPayActivity askFromBalance(UserAskActivity ask) {
        ask.findViewById(R.id.ask).performClick();
        AskPayActivity pay = open(AskPayActivity.class, shadowOf(ask).getNextStartedActivity());
        // Selecting the wallet changes the pay button to show a confirmation dialog; the payment
        // goes through only when its "支付" text is tapped.
        pay.findViewById(R.id.wallet).performClick();
        pay.findViewById(R.id.pay).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付").performClick();
        return pay;
    }

    @Test
    public void watchingAPaidAnswerAfterTheWechatPaymentPlaysIt() {
        JsonObject expert = newUser("导师丙", 6);
        String question = newQuestion(newUser("学生丁", 5), expert, newPost(expert, "摄影"), "逆光怎么拍？");
        answer(expert, question);
        signIn(newUser("围观戊", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        RecyclerView answers = FeedTest.tab(home, 0, QuesAndAnsFragment.class);
        // Tapping play on an answer the viewer has not paid for opens the payment screen instead
        // of the video.
        row(answers, 0).findViewById(R.id.item_answer_play_fl).performClick();
        FinalPayActivity pay = open(FinalPayActivity.class, shadowOf(home).getNextStartedActivity());
        // Watching costs 1.0 whatever the answerer's own price (6 here).
        assertEquals("围观金额:1.0元", textOf(pay.getWindow().getDecorView(), R.id.money_count));
        pay.findViewById(R.id.pay).performClick();
        settle();
        assertFalse(pay.isFinishing());

        notifyPaid(lastOrder());
        wechatReportsPaid();
        waitFinishing(pay);
        // The payment screen reports RESULT_OK to the home screen, after which the same tap starts
        // the player.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        row(answers, 0).findViewById(R.id.item_answer_play_fl).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActicity.class.getName(), play.getComponent().getClassName());
        // The video URL points at the local test server.
        assertTrue(play.getStringExtra("video").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void watchingFromTheBalanceIsConfirmedAndDebitedOrRefusedWhenTooLow() {
        JsonObject expert = newUser("导师己", 6);
        JsonObject asker = newUser("学生庚", 5);
        answer(expert, newQuestion(asker, expert, newPost(expert, "构图"), "三分法是什么？"));
        JsonObject other = newUser("导师辛", 3);
        answer(other, newQuestion(asker, other, newPost(other, "色彩"), "冷暖怎么搭？"));
        // The expert's 6.0 comes from answering the asker's 6-priced question.
        assertEquals(6.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);

        signIn(expert);
        NewHomeActivity home = start(NewHomeActivity.class);
        // Row 0 is the newest answer, the other expert's, so the signed-in expert is neither its
        // asker nor its answerer and must pay to watch it.
        RecyclerView answers = FeedTest.tab(home, 0, QuesAndAnsFragment.class);
        row(answers, 0).findViewById(R.id.item_answer_play_fl).performClick();
        FinalPayActivity pay = open(FinalPayActivity.class, shadowOf(home).getNextStartedActivity());
        pay.findViewById(R.id.wallet).performClick();
        pay.findViewById(R.id.pay).performClick();
        TextView confirm = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付");
        // The dialog's title has a space after the colon, unlike the payment screen's "围观金额:1.0元".
        assertEquals("围观金额: 1.0元", textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        confirm.performClick();
        waitFinishing(pay);
        assertEquals("围观成功", ShadowToast.getTextOfLatestToast());
        // The fee moves between the two experts: the watcher goes 6.0 → 5.0 and the answerer 3.0 →
        // 4.0.
        assertEquals(5.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
        assertEquals(3.0 + 1.0, ok(as(other, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
        assertEquals(1, firstOf(expert, "/api/question/index").get("is_around").getAsInt());

        // A new user who has answered nothing has earned nothing, so the 1.0 fee is refused.
        JsonObject poor = newUser("穷学生", 5);
        signIn(poor);
        NewHomeActivity home2 = start(NewHomeActivity.class);
        row(FeedTest.tab(home2, 0, QuesAndAnsFragment.class), 0).findViewById(R.id.item_answer_play_fl).performClick();
        FinalPayActivity refused = open(FinalPayActivity.class, shadowOf(home2).getNextStartedActivity());
        refused.findViewById(R.id.wallet).performClick();
        refused.findViewById(R.id.pay).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付").performClick();
        settle();
        // This refusal toast is worded differently from the one on the ask path.
        assertEquals("请检查网络设置或者你的余额哦~~", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        // The failed payment leaves the answer unwatched for this user.
        assertEquals(0, firstOf(poor, "/api/question/index").get("is_around").getAsInt());
    }

    @Test
    public void myQuestionsAndTheQuestionsToMeShowWithTheirBadges() {
        JsonObject expert = newUser("导师壬", 5);
        JsonObject asker = newUser("学生癸", 5);
        String topic = newPost(expert, "问答");
        answer(expert, newQuestion(asker, expert, topic, "先问的"));
        newQuestion(asker, expert, topic, "后问的");

        signIn(asker);
        NewHomeActivity home = start(NewHomeActivity.class);
        Intent intent = mine(home, R.id.my_question_layout);
        assertEquals(QuesAnsActivity.class.getName(), intent.getComponent().getClassName());
        // Only create and start run here, so the badges are checked before resume.
        ActivityController<QuesAnsActivity> screen = Robolectric.buildActivity(QuesAnsActivity.class, intent).create().start();
        final TextView answeredBadge = (TextView) screen.get().findViewById(R.id.activity_quesans_question_tv);
        until("badge", new Callable<Boolean>() {
            public Boolean call() {
                return answeredBadge.getVisibility() == View.VISIBLE;
            }
        });
        // The badge counts the asker's one answered question, and the other badge stays hidden
        // since nobody asked the asker anything.
        assertEquals("1", answeredBadge.getText().toString());
        assertEquals(View.GONE, screen.get().findViewById(R.id.activity_quesans_answer_tv).getVisibility());
        // Resuming loads the asker's question list; both questions are listed, the later one
        // first.
        screen.resume().visible();
        settle();
        RecyclerView mine = (RecyclerView) screen.get().findViewById(R.id.activity_quesans_pager_vp).findViewById(R.id.hot_list);
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("后问的", textOf(row(mine, 0), R.id.detail));
        // Viewing the list resets the asker's unread answer count to 0.
        assertEquals(0, ok(as(asker, "/api/question/read")).get("answer_me_count").getAsInt());

        // For the expert, the one unanswered question still counts as new until his my_answer list
        // is fetched, after which read reports 0.
        JsonObject counts = ok(as(expert, "/api/user/user_info", "id", id(expert)));
        assertEquals(1, counts.get("ask_me_count").getAsInt());
        assertEquals(0, counts.get("answer_me_count").getAsInt());
        ok(as(expert, "/api/question/my_answer"));
        assertEquals(0, ok(as(expert, "/api/question/read")).get("ask_me_count").getAsInt());
    }

    @Test
    public void anExpertAnswersByVideoAndTheAnswerShowsInTheFeedAndToTheAsker() throws Exception {
        JsonObject expert = newUser("导师子", 7);
        JsonObject asker = newUser("学生丑", 5);
        newQuestion(asker, expert, newPost(expert, "夜景"), "夜景要三脚架吗？");
        signIn(expert);
        NewHomeActivity home = start(NewHomeActivity.class);
        ActivityController<QuesAnsActivity> screen = Robolectric.buildActivity(QuesAnsActivity.class,
                mine(home, R.id.my_question_layout)).setup();
        settle();
        RecyclerView toMe = null;
        // The "to me" list belongs to the AnswerFragment; if none is attached, toMe stays null and
        // row fails.
        for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zennovik.laijian.activity.user.AnswerFragment) {
                toMe = (RecyclerView) f.getView().findViewById(R.id.hot_list);
            }
        }
        assertEquals("夜景要三脚架吗？", textOf(row(toMe, 0), R.id.content));
        row(toMe, 0).findViewById(R.id.answer_btn).performClick();
        final WantAnswerActivity want = open(WantAnswerActivity.class, shadowOf(screen.get()).getNextStartedActivity());
        // Completing without a recording is refused by a toast.
        want.findViewById(R.id.complete).performClick();
        assertEquals("请先录制视频哦~~", ShadowToast.getTextOfLatestToast());

        want.findViewById(R.id.add_video).performClick();
        Intent record = shadowOf(want).getNextStartedActivityForResult().intent;
        assertEquals(BeautyActivity.class.getName(), record.getComponent().getClassName());
        // A small file is written so the path handed back exists on disk.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "answer.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registering a frame lets the shadow MediaMetadataRetriever return a thumbnail for that
        // path, which the answer screen shows once the result arrives.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // Delivers the recorder's result with the videoPath extra, as if BeautyActivity had
        // returned.
        shadowOf(want).receiveResult(record, 88, new Intent().putExtra("videoPath", video.getAbsolutePath()));
        assertEquals(View.VISIBLE, want.findViewById(R.id.activity_my_answer_record_iv).getVisibility());
        want.findViewById(R.id.complete).performClick();
        waitFinishing(want);
        assertEquals("回答完成", ShadowToast.getTextOfLatestToast());

        // The answered question reaches the public feed with the expert's nick name and a video
        // the server actually serves.
        JsonObject feed = ok(call("/api/question/index")).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("夜景要三脚架吗？", feed.get("content").getAsString());
        assertEquals("导师子", feed.get("nick_name").getAsString());
        assertTrue(FeedFixture.get(feed.get("vod").getAsString()).length() > 0);
        JsonObject mine = firstOf(asker, "/api/question/my");
        assertEquals(1, mine.get("is_answer").getAsInt());
        // The asker's own list marks it answered and points at the same video.
        assertEquals(feed.get("vod").getAsString(), mine.get("vod").getAsString());
        // Balance 7.0 is the price of the one question answered.
        assertEquals(7.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
    }

    @Test
    public void myPostsAreListedSharedAndDeletedAfterConfirming() {
        JsonObject me = newUser("动态寅", 5);
        String asked = newPost(me, "有人问过");
        newPost(me, "没人问过");
        answer(me, newQuestion(newUser("学生卯", 5), me, asked, "这是哪里？"));
        signIn(me);
        NewHomeActivity home = start(NewHomeActivity.class);
        MyFriendActivity screen = open(MyFriendActivity.class, mine(home, R.id.my_friend_layout));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.hot_list);
        // Two posts give three rows: the asked post shows both as its answered question (row 0)
        // and as a post with "1 提问" (row 2), between them the unasked post.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("这是哪里？", textOf(row(list, 0), R.id.content));
        assertEquals("0 围观", textOf(row(list, 0), R.id.look_count));
        assertEquals("没人问过", textOf(row(list, 1), R.id.content));
        assertEquals("1 提问", textOf(row(list, 2), R.id.ask_count));
        // A post that has been asked about offers no delete.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.delete_layout).getVisibility());

        row(list, 1).findViewById(R.id.share_layout).performClick();
        // The link button of the share dialog copies the share URL to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.share-site.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(list, 1).findViewById(R.id.delete_layout).performClick();
        // Deletion happens only after "确定" in the confirmation dialog; the list then shrinks from
        // 3 to 2.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        until("deleted", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("成功删除~~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ok(as(me, "/api/question/my_friends")).getAsJsonArray("list").size());
        // The server refuses to delete the asked topic, answering 101 as it does for the other
        // refusals here.
        assertEquals(101, as(me, "/api/question/del_topic", "topic_id", asked).get("RESPONSE_STATUS").getAsInt());
    }

    @Test
    public void theFaqPageOpensFromMyTabAndTheServerServesBothPages() {
        // No user is signed in here; the help page needs none.
        NewHomeActivity home = start(NewHomeActivity.class);
        WebActivity web = open(WebActivity.class, mine(home, R.id.often_question));
        assertEquals("常见问题", textOf(web.getWindow().getDecorView(), R.id.title_center_text));
        WebView page = (WebView) web.findViewById(R.id.web_detail);
        assertEquals(HttpUrl.QA, shadowOf(page).getLastLoadedUrl());
        // Both pages are fetched straight from the server and matched on their titles.
        assertTrue(FeedFixture.get(HttpUrl.QA).contains("<title>常见问题</title>"));
        assertTrue(FeedFixture.get(HttpUrl.AGREEMENT).contains("<title>来见用户协议</title>"));
    }

    @Test
    public void onlyTheAskerTheAnswererAndPayersMayWatch() {
        JsonObject expert = newUser("导师辰", 2);
        JsonObject asker = newUser("学生巳", 5);
        String question = newQuestion(asker, expert, newPost(expert, "规则"), "谁能看？");
        JsonObject stranger = newUser("路人午", 5);
        // Before the answer exists a stranger's watch request gets status 105; once answered it
        // gets 110 until paid.
        assertEquals(105, as(stranger, "/api/question/onlookers", "answer_id", question).get("RESPONSE_STATUS").getAsInt());
        answer(expert, question);
        assertEquals(1, firstOf(asker, "/api/question/index").get("is_around").getAsInt());
        assertEquals(1, firstOf(expert, "/api/question/index").get("is_around").getAsInt());
        // Only the asker and the answerer see is_around 1; a stranger and an anonymous call see 0.
        assertEquals(0, firstOf(stranger, "/api/question/index").get("is_around").getAsInt());
        assertEquals(0, ok(call("/api/question/index")).getAsJsonArray("list").get(0).getAsJsonObject().get("is_around").getAsInt());
        assertEquals(110, as(stranger, "/api/question/onlookers", "answer_id", question).get("RESPONSE_STATUS").getAsInt());
        // The answerer watches his own answer without paying: his balance stays 2.0.
        ok(as(expert, "/api/question/onlookers", "answer_id", question));
        assertEquals(2.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);

        ok(as(stranger, "/api/wxpay/create_onlookers", "answer_id", question));
        String order = lastOrder();
        // A notification with a bad signature is refused with 103 and marks nothing watched.
        assertEquals(103, call("/api/wxpay/notify", "out_trade_no", order, "result_code", "SUCCESS", "total_fee", "100",
                "sign", "forged").get("RESPONSE_STATUS").getAsInt());
        assertEquals(0, firstOf(stranger, "/api/question/index").get("is_around").getAsInt());
        // The same notification sent twice counts once: one onlooker and 2.0 + 1.0 = 3.0, not 4.0.
        notifyPaid(order);
        notifyPaid(order);
        JsonObject seen = firstOf(stranger, "/api/question/index");
        assertEquals(1, seen.get("is_around").getAsInt());
        assertEquals(1, seen.get("around_count").getAsInt());
        assertEquals(3.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
    }

    @Test
    public void theExpertCannotBeAskedByHimselfNorTwiceAnswerOrAnswerForOthers() {
        JsonObject expert = newUser("导师未", 5);
        String topic = newPost(expert, "自问");
        signIn(expert);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAskActivity.class)
                .putExtra(IntentParam.TOPIC_ID, topic).putExtra(IntentParam.ID, id(expert));
        NoAskActivity none = open(NoAskActivity.class, intent);
        none.findViewById(R.id.ask_to).performClick();
        // Asking oneself is refused both by the app's toast and by the server's order creation.
        assertEquals("你不能向自己提问~~", ShadowToast.getTextOfLatestToast());
        assertEquals(101, as(expert, "/api/wxpay/create_order", "answer_id", id(expert), "topic_id", topic,
                "content", "自己问自己").get("RESPONSE_STATUS").getAsInt());

        JsonObject asker = newUser("学生申", 5);
        String question = newQuestion(asker, expert, topic, "能答两次吗？");
        // The asker cannot answer his own question, and after the expert's answer a second one is
        // refused too.
        assertEquals(101, FeedFixture.multipart("/api/question/answer", new String[]{"img", "a.png", "vod", "a.mp4"},
                new byte[][]{{1}, {2}}, "user_id", id(asker), "auth_token", asker.get("auth_token").getAsString(),
                "ques", question).get("RESPONSE_STATUS").getAsInt());
        answer(expert, question);
        assertEquals(101, FeedFixture.multipart("/api/question/answer", new String[]{"img", "a.png", "vod", "a.mp4"},
                new byte[][]{{1}, {2}}, "user_id", id(expert), "auth_token", expert.get("auth_token").getAsString(),
                "ques", question).get("RESPONSE_STATUS").getAsInt());
        // The balance stays 5.0, so the expert is credited for a single answer only.
        assertEquals(5.0, ok(as(expert, "/api/user/balance")).get("balance").getAsDouble(), 1e-9);
        assertNotNull(firstOf(asker, "/api/question/my").get("vod"));
    }
}
