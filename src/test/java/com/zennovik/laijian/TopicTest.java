package com.zennovik.laijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.topic.AddTopicActivity;
import com.zennovik.laijian.activity.topic.HoldTopicActivity;
import com.zennovik.laijian.activity.topic.MyTopicActivity;
import com.zennovik.laijian.activity.topic.ShareTimeActivity;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.activity.topic.TopicEvaluateActivity;
import com.zennovik.laijian.activity.topic.TopicUserActivity;
import com.zennovik.laijian.activity.user.AttentionSuperStarActivity;
import com.zennovik.laijian.activity.user.AttentionTopicActivity;
import com.zennovik.laijian.activity.user.AttentionUsersActivity;
import com.zennovik.laijian.activity.user.UserDetailActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.AccountApi;
import stubserver.FeedApi;
import stubserver.Server;
import stubserver.TopicApi;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    private static int phones = (int) (System.nanoTime() % 10000000);

    @Before
    public void startServer() {
        RuntimeEnvironment.setQualifiers("h2000dp");
        TestServer.start();
    }

    @Test
    public void expertAddsATopicWithAnImageFromMyTopics() {
        User expert = signUp("达人", true);
        Activity home = mine(expert);
        click(home.findViewById(R.id.layout_my_topic));
        Activity myTopics = start(MyTopicActivity.class, next(home));
        click(myTopics.findViewById(R.id.add_topic));
        Intent addIntent = next(myTopics);
        AddTopicActivity add = start(AddTopicActivity.class, addIntent);
        click(add.findViewById(R.id.action_next));
        assertEquals("请填写话题名称", toast());
        ((EditText) add.findViewById(R.id.edit_title_name)).setText("如何融资");
        ((EditText) add.findViewById(R.id.edit_title_content)).setText("天使轮到A轮");
        click(add.findViewById(R.id.action_next));
        assertEquals("请选择话题图片", toast());

        addImage(add);
        click(add.findViewById(R.id.action_next));

        Intent share = next(add);
        assertEquals(ShareTimeActivity.class.getName(), share.getComponent().getClassName());
        JsonObject topic = call(expert, "/api/topic/view", "id", "" + share.getIntExtra(IntentParam.TOPIC_ID, 0));
        assertEquals("如何融资", topic.get("title").getAsString());
        assertEquals(1, topic.getAsJsonArray("upfiles").size());
        shadowOf(myTopics).receiveResult(addIntent, Activity.RESULT_OK, null);
        settle();
        assertNotNull(find(myTopics, "如何融资"));
    }

    @Test
    public void expertEditsATopicIntoADraftAndDeletesIt() {
        User expert = signUp("达人", true);
        BaseApplication.user = expert;
        int topic = topic(expert, "投资理财");
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.title_right_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_edit));
        AddTopicActivity edit = start(AddTopicActivity.class, next(detail));
        assertEquals("投资理财", ((EditText) edit.findViewById(R.id.edit_title_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_title_name)).setText("稳健理财");
        addImage(edit);
        click(edit.findViewById(R.id.save_drafts));
        assertEquals("保存成功", toast());

        Activity myTopics = start(MyTopicActivity.class, new Intent());
        click(row(find(myTopics, "[草稿]稳健理财")));
        Intent draftIntent = next(myTopics);
        AddTopicActivity draft = start(AddTopicActivity.class, draftIntent);
        click(draft.findViewById(R.id.title_right_text));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(myTopics).receiveResult(draftIntent, shadowOf(draft).getResultCode(), null);
        settle();
        assertNull(find(myTopics, "稳健理财"));
    }

    @Test
    public void expertPublishesEditsAndDeletesATimeSlot() {
        User expert = signUp("达人", true);
        BaseApplication.user = expert;
        int topic = topic(expert, "职场晋升");
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.share_time));
        ShareTimeActivity share = start(ShareTimeActivity.class, next(detail));
        click(share.findViewById(R.id.publish_now));
        assertEquals("请填写日期", toast());

        int year = Calendar.getInstance().get(Calendar.YEAR);
        fillSlot(share, year - 1, "50");
        assertEquals("不能小于当前时间", toast());
        fillSlot(share, year + 1, "9");
        assertEquals("单价必须大于10元", toast());
        fillSlot(share, year + 1, "50");
        assertEquals("发布成功", toast());
        assertTrue(share.isFinishing());
        settle();
        assertNotNull(find(detail, "¥50.00"));

        click(detail.findViewById(R.id.item_more));
        clickInDialog("编辑");
        ShareTimeActivity edit = start(ShareTimeActivity.class, next(detail));
        ((EditText) edit.findViewById(R.id.txt_price)).setText("60");
        click(edit.findViewById(R.id.publish_now));
        assertEquals("编辑成功", toast());
        settle();
        assertNotNull(find(detail, "¥60.00"));

        click(detail.findViewById(R.id.item_more));
        clickInDialog("删除");
        assertEquals("成功删除", toast());
        assertNull(find(detail, "¥60.00"));
    }

    @Test
    public void topicDetailShowsItsBuyersAndReviews() {
        User expert = signUp("达人", true);
        User buyer = signUp("小王", false);
        int topic = topic(expert, "读书会");
        int slot = slot(expert, topic, TopicApi.now() + 60, 10);
        pay(buyer, call(buyer, "/api/wxpay/create", "id", "" + slot));
        TopicApi.passTime(11 * 60);
        String orderNo = call(buyer, "/api/order/my", "status", "1").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("order_no").getAsString();
        call(buyer, "/api/comment/create", "order_no", orderNo, "star", "4", "content", "很有收获");

        BaseApplication.user = new User();
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        assertNotNull(find(detail, "见过的人（1）"));
        assertNotNull(find(detail, "1人评价"));
        assertNotNull(find(detail, "4.0"));
        click(detail.findViewById(R.id.comment_people));
        assertNotNull(find(start(TopicEvaluateActivity.class, next(detail)), "很有收获"));
        Activity users = start(TopicUserActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        assertNotNull(find(users, "小王"));
    }

    @Test
    public void buyerViewsAnExpertsTopicsFollowsAndShares() {
        User expert = signUp("达人丙", true);
        User buyer = signUp("小刘", false);
        int topic = topic(expert, "创业融资");
        topic(expert, "团队管理");
        call(expert, "/api/tag/create", "name", "天使投资");
        call(expert, "/api/education/create", "school", "复旦大学", "departments", "经济系", "record", "硕士学历", "time", "2000年9月1日—2003年7月1日");
        call(expert, "/api/job/create", "company", "红杉资本", "position", "合伙人", "time", "2003年8月1日—至今");
        BaseApplication.user = buyer;
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.title_right_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat));
        click(detail.findViewById(R.id.topic_icon));
        Activity profile = start(UserDetailActivity.class, next(detail));
        assertNotNull(find(profile, "达人丙"));
        assertNotNull(find(profile, "团队管理"));
        for (String shown : new String[]{"天使投资", "复旦大学", "2000年9月1日—2003年7月1日经济系硕士学历", "红杉资本", "2003年8月1日—至今合伙人"}) {
            assertNotNull(shown, find(profile, shown));
        }
        click(profile.findViewById(R.id.like));
        assertEquals("成功关注", toast());
        click(profile.findViewById(R.id.share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_link));
        assertEquals("链接已复制到剪贴板", toast());
        click(profile.findViewById(R.id.more_topic));
        Activity topics = start(HoldTopicActivity.class, next(profile));
        assertNotNull(find(topics, "创业融资"));
        assertNotNull(find(topics, "团队管理"));

        Activity experts = start(AttentionSuperStarActivity.class, new Intent());
        assertNotNull(find(experts, "达人丙"));
        click(experts.findViewById(R.id.attention));
        assertNull(find(experts, "达人丙"));
    }

    @Test
    public void buyerFollowsATopicAndIsListedAsItsFollower() {
        User expert = signUp("达人", true);
        User buyer = signUp("小李", false);
        int topic = topic(expert, "摄影入门");
        call(buyer, "/api/topic/focus_topic", "id", "" + topic(expert, "人像摄影"));
        BaseApplication.user = buyer;
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.attention_topic));
        assertEquals("成功关注", toast());
        Activity followed = start(AttentionTopicActivity.class, new Intent());
        assertNotNull(find(followed, "摄影入门"));
        // two topics fit on one page, so no load-more footer waits below them
        assertEquals(0, ((WrapRecyclerView) followed.findViewById(R.id.my_comment_list)).getFootersCount());
        click(row(find(followed, "摄影入门")).findViewById(R.id.icon));
        assertEquals(expert.user_id, next(followed).getStringExtra(IntentParam.USER_ID));
        Activity followers = start(AttentionUsersActivity.class, new Intent().putExtra(IntentParam.TOPIC_ID, "" + topic));
        assertNotNull(find(followers, "小李"));
    }

    // ---- helpers ----

    /** The "my" tab of the home screen, reached from the program's start with this user signed in. */
    static Activity mine(User user) {
        UserUtil.saveUser(user);
        Activity home = TestUi.home();
        click(home.findViewById(R.id.activity_new_my_tab_rb));
        return home;
    }

    /** Picks a picture for the topic in the photo picker; it is uploaded at once. */
    static void addImage(AddTopicActivity add) {
        click(add.findViewById(R.id.add_image_button));
        TestUi.pickPhoto(add);
        settle();
    }

    /** The list row that holds this view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Fills the time-slot form: a date in that year, 2 people, the first length, the price; then publishes. */
    static void fillSlot(Activity share, int year, String price) {
        click(share.findViewById(R.id.txt_date_choice));
        pick(share, "pwDate", year, 6, 15);
        click(share.findViewById(R.id.txt_time_choice));
        pick(share, "pwTime", 14, 30);
        click(share.findViewById(R.id.person_count));
        pick(share, "pwOptions", 1);
        click(share.findViewById(R.id.time_length_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ((EditText) share.findViewById(R.id.txt_price)).setText(price);
        click(share.findViewById(R.id.publish_now));
    }

    /** Sets the wheels of the screen's pop-up picker (its field) and confirms. */
    static void pick(Activity screen, String field, int... values) {
        ViewGroup content = (ViewGroup) ((PopupWindow) ReflectionHelpers.getField(screen, field)).getContentView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(content, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        click(find(content, "确定"));
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Plays the payment service for an order: pays it and tells the server (its notify call). */
    static void pay(User buyer, JsonObject order) {
        JsonObject o = order.getAsJsonObject("order");
        notifyPaid(o.get("order_no").getAsString(), o.get("total").getAsString());
    }

    /** The payment service's notification that the order was paid (total in yuan). */
    static void notifyPaid(String orderNo, String total) {
        String fee = "" + Math.round(Double.parseDouble(total) * 100);
        call(null, "/api/wxpay/topic_notify", "out_trade_no", orderNo, "result_code", "SUCCESS", "total_fee", fee,
                "sign", FeedApi.sign(orderNo, "SUCCESS", fee));
    }

    static int slot(User expert, int topic, long time, int length) {
        call(expert, "/api/times/create", "topic_id", "" + topic, "time", "" + time, "number", "2", "price", "30",
                "length", "" + length);
        JsonArray times = call(expert, "/api/topic/view", "id", "" + topic).getAsJsonArray("times");
        return times.get(times.size() - 1).getAsJsonObject().get("id").getAsInt();
    }

    /** A new user made through the account endpoints; an expert is approved as an admin would. */
    static User signUp(String nick, boolean expert) {
        User user = new Gson().fromJson(TestServer.newUser("139" + String.format("%08d", ++phones), "123456", nick), User.class);
        synchronized (Server.LOCK) {
            AccountApi.User u = AccountApi.user(user.user_id);
            u.is_wanshan = user.is_wanshan = 1;
            if (expert) {
                u.user_type = user.user_type = 1;
                u.sell_status = user.sell_status = 1;
            }
        }
        user.nick_name = nick;
        return user;
    }

    static int topic(User expert, String title) {
        return call(expert, "/api/topic/create", "title", title, "content", title + "的介绍", "upfile", "", "status", "0")
                .get("id").getAsInt();
    }

    /** A call of this user (or a guest) to the server; returns RESPONSE_INFO and fails on an error reply. */
    static JsonObject call(User as, String path, String... fields) {
        List<String> all = new ArrayList<>(Arrays.asList(fields));
        if (as != null) {
            all.addAll(Arrays.asList("user_id", as.user_id, "auth_token", as.auth_token));
        }
        return TestServer.info(TestServer.post(path, all.toArray(new String[0])));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = TestUi.build(type, intent);
        settle();
        return activity;
    }

    /** Lets the app's requests finish and its screens lay out. */
    static void settle() {
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.settle();
    }

    static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the item with this text in the dialog shown last. */
    static void clickInDialog(String text) {
        TestUi.clickInDialog(text);
        settle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The shown TextView whose text contains this text, or null. */
    static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
