package com.zennovik.laijian;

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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.found.TopicResultActivity;
import com.zennovik.laijian.activity.home.CrowdFundedActivity;
import com.zennovik.laijian.activity.home.CrowdFundedUserActivity;
import com.zennovik.laijian.activity.home.FamousPersonActivity;
import com.zennovik.laijian.activity.pay.CrowdFundedPayActivity;
import com.zennovik.laijian.activity.topic.ExpertsClassifyFragment;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.AccountApi;
import stubserver.OldApi;

/**
 * The screens of other versions: crowdfunding, famous people and expert categories, the topic
 * result and the self-updater.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTest {

    private static final Random RANDOM = new Random();

    @Before
    public void setUp() {
        TestServer.start();
    }

    // ---- crowdfunding ----

    @Test
    public void joinCrowdFundingByPayingThenListParticipants() {
        AccountApi.User seller = expert("众筹达人", "1", "金融");
        long now = AccountApi.now();
        int id = OldApi.createFunded(seller, "一起来见", "9.90", "见面一次", now - 60, now + 3600, now + 7200, 1, 10);
        User buyer = login(register("参与者"));

        CrowdFundedActivity detail = Robolectric.buildActivity(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id)).setup().get();
        waitText(detail, R.id.crowd_funded_title, "一起来见");
        assertEquals("进行中", text(detail, R.id.crowd_funded_status));
        assertEquals("众筹达人", text(detail, R.id.crowd_funded_user_name));
        assertEquals("0", text(detail, R.id.crowd_funded_user_count));
        assertEquals("立即参与", text(detail, R.id.crowd_funded_join));

        detail.findViewById(R.id.crowd_funded_join).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        CrowdFundedPayActivity pay = Robolectric.buildActivity(CrowdFundedPayActivity.class, payIntent).setup().get();
        assertEquals("支付金额：¥9.90", text(pay, R.id.pay_crowd_funded_money));
        String before = lastLog("PAY ");
        pay.findViewById(R.id.pay_confirm).performClick();
        String orderLine = waitLog("PAY ", before);
        TestServer.settle();
        assertFalse(pay.isFinishing());

        // the payment service tells the server, and WeChat hands the result back to the app
        post("/api/activity/notify", "order_no", orderLine.split(" ")[1]);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_wxapi_baseresp_errcode", 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals(3, shadowOf(pay).getResultCode());
        shadowOf(detail).receiveResult(payIntent, 3, null);
        waitText(detail, R.id.crowd_funded_join, "已参与");
        assertEquals("1", text(detail, R.id.crowd_funded_user_count));

        CrowdFundedUserActivity users = Robolectric.buildActivity(CrowdFundedUserActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id)).setup().get();
        waitShown(users, buyer.nick_name);
    }

    @Test
    public void joiningTwiceIsRefusedByTheServer() {
        AccountApi.User seller = expert("达人乙", "1", "金融");
        long now = AccountApi.now();
        int id = OldApi.createFunded(seller, "只能参与一次", "1.00", "礼物", now - 60, now + 3600, now + 7200, 1, 10);
        User buyer = login(register("已参与者"));
        join(buyer, id);

        CrowdFundedActivity detail = Robolectric.buildActivity(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id)).setup().get();
        waitText(detail, R.id.crowd_funded_join, "已参与");
        detail.findViewById(R.id.crowd_funded_join).performClick();
        CrowdFundedPayActivity pay = Robolectric.buildActivity(CrowdFundedPayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.pay_confirm).performClick();
        waitToast("您已参与该众筹");
        assertFalse(pay.isFinishing());
    }

    @Test
    public void drawnCrowdFundingShowsItsResult() throws Exception {
        AccountApi.User seller = expert("达人丙", "1", "金融");
        long now = AccountApi.now();
        int id = OldApi.createFunded(seller, "马上开奖", "5.00", "签名照", now - 60, now + 1, now + 1, 1, 10);
        User winner = login(register("幸运者"));
        join(winner, id);
        Thread.sleep(2100);

        CrowdFundedActivity detail = Robolectric.buildActivity(CrowdFundedActivity.class,
                new Intent().putExtra(IntentParam.ID, "" + id)).setup().get();
        waitText(detail, R.id.crowd_funded_status, "已完成");
        assertEquals(View.GONE, detail.findViewById(R.id.crowd_funded_join).getVisibility());
        detail.findViewById(R.id.crowd_funded_topic).performClick();
        TopicResultActivity result = Robolectric.buildActivity(TopicResultActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitShown(result, winner.nick_name);
        assertTrue(text(result, R.id.topic_result_info).startsWith("1人参与"));
    }

    // ---- famous people and expert categories ----

    @Test
    public void famousPeopleOfOneClass() {
        expert("金融名人", "7", "保险");
        expert("教育名人", "8", "教育");
        login(register("看名人"));
        FamousPersonActivity famous = Robolectric.buildActivity(FamousPersonActivity.class,
                new Intent().putExtra(IntentParam.CLASS_ID, "7").putExtra(IntentParam.CLASS_NAME, "保险")).setup().get();
        assertEquals("保险", text(famous, R.id.title_center_text));
        waitShown(famous, "金融名人");
        TestServer.settle();
        assertFalse(shown(famous.getWindow().getDecorView(), "教育名人"));
    }

    @Test
    public void expertCategoryRefreshShowsTheServersExperts() throws Exception {
        expert("分类达人", "1", "金融");
        login(register("看分类"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new ExpertsClassifyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestServer.settle();
        assertTrue(shown(fragment.getView(), "豆腐西施"));
        // the user pulls the list down
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list_expertsclassify_id);
        TestServer.waitFor("分类达人", new Callable<Boolean>() {
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                return shown(list, "分类达人");
            }
        });
        assertFalse(shown(list, "豆腐西施"));
    }

    // ---- the self-updater ----

    @Test
    public void updaterDownloadsFromThisMachineOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdater.checkUpdate(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("downloadId", -1);
        ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
        Uri uri = request.getUri();
        assertEquals("127.0.0.1", uri.getHost());
    }

    // ---- helpers ----

    /** Registers a user through the account endpoints; returned as the app keeps a logged-in user. */
    static User register(String nick) {
        String phone = "137" + String.format("%08d", RANDOM.nextInt(100000000));
        post("/api/user/sendsms", "telephone", phone, "type", "reg");
        JsonObject info = post("/api/user/register", "telephone", phone, "code", TestServer.smsCode(phone, "reg"),
                "password", "abc123", "rep_password", "abc123");
        User user = new Gson().fromJson(info, User.class);
        post("/api/user/perfect", "user_id", user.user_id, "auth_token", user.auth_token, "nick_name", nick);
        user.nick_name = nick;
        return user;
    }

    /** A registered user made an approved expert of an industry (the operator's approval). */
    private static AccountApi.User expert(String nick, String industryId, String industry) {
        AccountApi.User user = AccountApi.user(register(nick).user_id);
        user.user_type = 1;
        user.sell_status = 1;
        user.industry_id = industryId;
        user.industry = industry;
        return user;
    }

    private static User login(User user) {
        BaseApplication.user = user;
        return user;
    }

    /** Joins by the server's own path: an order, then the payment service's notification. */
    private static void join(User user, int id) {
        post("/api/wxpay/activity_request", "user_id", user.user_id, "auth_token", user.auth_token, "id", "" + id);
        post("/api/activity/notify", "order_no", lastLog("PAY ").split(" ")[1]);
    }

    static JsonObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrl.HOST + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            JsonObject envelope = new JsonParser().parse(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(envelope.toString(), 100, envelope.get("RESPONSE_STATUS").getAsInt());
            return envelope.getAsJsonObject("RESPONSE_INFO");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's last log line with this prefix, or null. */
    private static String lastLog(String prefix) {
        Object server = System.getProperties().get("laijian.stubserver");
        try {
            return (String) server.getClass().getMethod("lastLog", String.class).invoke(server, prefix);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's last log line with this prefix, once it is another than before. */
    private static String waitLog(final String prefix, final String before) {
        TestServer.waitFor("log " + prefix, new Callable<Boolean>() {
            public Boolean call() {
                String line = lastLog(prefix);
                return line != null && !line.equals(before);
            }
        });
        return lastLog(prefix);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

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

    private static void waitToast(final String text) {
        TestServer.waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** True when a TextView under view shows exactly this text. */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
