package com.zennovik.laijian;

import static com.zennovik.laijian.TopicTest.call;
import static com.zennovik.laijian.TopicTest.click;
import static com.zennovik.laijian.TopicTest.clickInDialog;
import static com.zennovik.laijian.TopicTest.find;
import static com.zennovik.laijian.TopicTest.mine;
import static com.zennovik.laijian.TopicTest.next;
import static com.zennovik.laijian.TopicTest.pick;
import static com.zennovik.laijian.TopicTest.row;
import static com.zennovik.laijian.TopicTest.settle;
import static com.zennovik.laijian.TopicTest.signUp;
import static com.zennovik.laijian.TopicTest.slot;
import static com.zennovik.laijian.TopicTest.start;
import static com.zennovik.laijian.TopicTest.toast;
import static com.zennovik.laijian.TopicTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.pay.PayActivity;
import com.zennovik.laijian.activity.topic.ChooseTopicActivity;
import com.zennovik.laijian.activity.topic.GoAppointmentActivity;
import com.zennovik.laijian.activity.topic.TopicCommentActivity;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.activity.user.BuyerDefinedTopicActivity;
import com.zennovik.laijian.activity.user.MyCommentActivity;
import com.zennovik.laijian.activity.user.MyMessageActivity;
import com.zennovik.laijian.activity.user.MyOrderActivity;
import com.zennovik.laijian.activity.user.ReceivedEvaluateActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.TopicApi;

@RunWith(RobolectricTestRunner.class)
public class TopicOrderTest {

    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Before
    public void startServer() {
        RuntimeEnvironment.setQualifiers("h2000dp");
        TestServer.start();
    }

    @Test
    public void buyerBuysATimeSlotAndBothSidesSeeTheOrder() {
        User expert = signUp("老张", true);
        User buyer = signUp("小王", false);
        int topic = topic(expert, "产品设计");
        int slot = slot(expert, topic, TopicApi.now() + 86400, 60);
        BaseApplication.user = buyer;
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.buy));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent payIntent = next(detail);
        assertEquals(slot, payIntent.getIntExtra(IntentParam.ID, 0));

        PayActivity pay = start(PayActivity.class, payIntent);
        click(pay.findViewById(R.id.pay_alipay));
        click(pay.findViewById(R.id.pay_confirm));
        TestUi.toast("支付失败");
        assertNull(find(pay, "支付成功"));
        click(pay.findViewById(R.id.pay_wechat));
        click(pay.findViewById(R.id.pay_confirm));
        payByWechat(pay);
        assertTrue(pay.findViewById(R.id.pay_success).isShown());
        assertNotNull(find(detail, "限2人 已约1人"));
        assertNotNull(find(detail, "已预约"));

        Activity home = mine(buyer);
        click(home.findViewById(R.id.my_order));
        assertNotNull(find(start(MyOrderActivity.class, next(home)), "达人：老张"));
        home = mine(expert);
        click(home.findViewById(R.id.my_order));
        assertNotNull(find(start(MyOrderActivity.class, next(home)), "预约人：小王"));
        click(home.findViewById(R.id.my_message));
        assertNotNull(find(start(MyMessageActivity.class, next(home)), "产品设计"));
    }

    @Test
    public void anAcceptedAppointmentIsPaidFromTheMessages() {
        User expert = signUp("老周", true);
        User buyer = signUp("小陈", false);
        int topic = topic(expert, "旅行摄影");
        topic(expert, "后期修图");
        BaseApplication.user = buyer;
        Activity detail = start(TopicDetailActivity.class, new Intent().putExtra(IntentParam.ID, topic));
        click(detail.findViewById(R.id.topic_appoint));
        GoAppointmentActivity go = start(GoAppointmentActivity.class, next(detail));
        assertNotNull(find(go, "旅行摄影"));
        click(go.findViewById(R.id.topic_show));
        clickInDialog("选择话题");
        Intent chooseIntent = next(go);
        Activity choose = start(ChooseTopicActivity.class, chooseIntent);
        click(row(find(choose, "后期修图")));
        shadowOf(go).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        fillAppointment(go, "88");
        assertEquals("预约成功", toast());

        Activity home = mine(expert);
        click(home.findViewById(R.id.my_message));
        Activity messages = start(MyMessageActivity.class, next(home));
        assertNotNull(find(messages, "后期修图"));
        click(find(messages, "接受"));
        assertNotNull(find(messages, "已同意"));

        BaseApplication.user = buyer;
        messages = start(MyMessageActivity.class, new Intent());
        click(find(messages, "支付"));
        PayActivity pay = start(PayActivity.class, next(messages));
        assertNotNull(find(pay, "¥88.00"));
        click(pay.findViewById(R.id.pay_confirm));
        payByWechat(pay);
        assertTrue(pay.findViewById(R.id.pay_success).isShown());
        BaseApplication.user = expert;
        assertNotNull(find(start(MyOrderActivity.class, new Intent()), "预约人：小陈"));
    }

    @Test
    public void aRejectedAppointmentCannotBePaid() {
        User expert = signUp("老吴", true);
        User buyer = signUp("小赵", false);
        call(buyer, "/api/topic/bespeak", "seller_id", expert.user_id, "title", "聊聊留学", "price", "20",
                "time", NEXT_YEAR + "-3-1 9:30", "length", "30", "remarks", "");
        BaseApplication.user = expert;
        Activity messages = start(MyMessageActivity.class, new Intent());
        click(find(messages, "拒绝"));
        assertNotNull(find(messages, "已拒绝"));

        BaseApplication.user = buyer;
        messages = start(MyMessageActivity.class, new Intent());
        assertNotNull(find(messages, "聊聊留学"));
        assertNull(find(messages, "支付"));
        int qid = call(buyer, "/api/topic/my_notice").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("qid").getAsInt();
        PayActivity pay = start(PayActivity.class, new Intent().putExtra(IntentParam.QID, qid));
        assertEquals("该预约未被接受", toast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theAppointmentFormChecksItsFields() {
        User expert = signUp("老孙", true);
        BaseApplication.user = signUp("小钱", false);
        GoAppointmentActivity go = start(GoAppointmentActivity.class, new Intent().putExtra(IntentParam.USER_ID, expert.user_id));
        click(go.findViewById(R.id.title_right_text));
        assertEquals("请填写日期", toast());
        fillAppointment(go, "9.5");
        assertEquals("单价必须大于10元", toast());
        ((EditText) go.findViewById(R.id.topic_price)).setText(".");
        click(go.findViewById(R.id.title_right_text));
        assertEquals("单价必须大于10元", toast());

        click(go.findViewById(R.id.topic_show));
        clickInDialog("自定义话题");
        Intent definedIntent = next(go);
        Activity defined = start(BuyerDefinedTopicActivity.class, definedIntent);
        click(defined.findViewById(R.id.title_right_text));
        assertNotNull(((EditText) defined.findViewById(R.id.record)).getError());
        ((EditText) defined.findViewById(R.id.record)).setText("怎样带团队");
        click(defined.findViewById(R.id.title_right_text));
        shadowOf(go).receiveResult(definedIntent, shadowOf(defined).getResultCode(), shadowOf(defined).getResultIntent());
        ((EditText) go.findViewById(R.id.topic_price)).setText("20");
        click(go.findViewById(R.id.title_right_text));
        assertEquals("预约成功", toast());
        BaseApplication.user = expert;
        assertNotNull(find(start(MyMessageActivity.class, new Intent()), "怎样带团队"));
    }

    @Test
    public void theBuyerReviewsTheTopicOnlyAfterTheMeeting() {
        User expert = signUp("老郑", true);
        User buyer = signUp("小冯", false);
        int topic = topic(expert, "健身计划");
        TopicTest.pay(buyer, call(buyer, "/api/wxpay/create", "id", "" + slot(expert, topic, TopicApi.now() + 60, 10)));
        BaseApplication.user = buyer;
        Activity orders = start(MyOrderActivity.class, new Intent());
        assertNotNull(find(orders, "话题：健身计划"));
        String orderNo = find(orders, "订单号：").getText().toString().substring(4);
        Activity early = start(TopicCommentActivity.class, new Intent().putExtra(IntentParam.ID, "" + topic)
                .putExtra(IntentParam.ORDER_NO, orderNo));
        click(early.findViewById(R.id.title_right_text));
        assertEquals("见面结束后才能评价", toast());

        TopicApi.passTime(11 * 60);
        click(find(orders, "待评价"));
        click(orders.findViewById(R.id.order_comment));
        Intent commentIntent = next(orders);
        TopicCommentActivity comment = start(TopicCommentActivity.class, commentIntent);
        assertNotNull(find(comment, "健身计划"));
        ((RatingBar) comment.findViewById(R.id.topic_rat_baring)).setRating(5);
        ((EditText) comment.findViewById(R.id.comment_think)).setText("讲得很实在");
        click(comment.findViewById(R.id.title_right_text));
        assertEquals("评价成功", toast());
        shadowOf(orders).receiveResult(commentIntent, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(find(orders, "话题：健身计划"));
        click(find(orders, "交易成功"));
        assertNotNull(find(orders, "追加评价"));
        assertNotNull(find(start(MyCommentActivity.class, new Intent()), "讲得很实在"));

        Activity home = mine(expert);
        click(home.findViewById(R.id.layout_receive_evaluate));
        assertNotNull(find(start(ReceivedEvaluateActivity.class, next(home)), "讲得很实在"));
    }

    // ---- helpers ----

    /** Plays WeChat Pay for the order on the pay screen: the server is notified, then the app is called back. */
    private static void payByWechat(Activity pay) {
        String orderNo = ((TextView) pay.findViewById(R.id.pay_order_number)).getText().toString().substring(4);
        String total = ((TextView) pay.findViewById(R.id.pay_order_money)).getText().toString().substring(1);
        TopicTest.notifyPaid(orderNo, total);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_wxapi_baseresp_errcode", 0)).create();
        settle();
    }

    private static void fillAppointment(Activity go, String price) {
        click(go.findViewById(R.id.txt_date_choice));
        pick(go, "pwDate", NEXT_YEAR, 4, 10);
        click(go.findViewById(R.id.txt_time_choice));
        pick(go, "pwTime", 15, 0);
        click(go.findViewById(R.id.time_length_id));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ((EditText) go.findViewById(R.id.topic_price)).setText(price);
        ((EditText) go.findViewById(R.id.remarks)).setText("想请教一些问题");
        click(go.findViewById(R.id.title_right_text));
    }
}
