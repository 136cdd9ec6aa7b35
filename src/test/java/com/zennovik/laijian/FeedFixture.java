package com.zennovik.laijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.zennovik.laijian.activity.MainActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.FeedApi;

/**
 * What the feed tests share: people and posts made through the server's own endpoints (as other
 * devices would), signing in the way LoginActivity does, the payment service's side of a WeChat
 * payment, and waiting on the paused main looper.
 */
final class FeedFixture {

    private static final SecureRandom RANDOM = new SecureRandom();

    private FeedFixture() {
    }

    /** A registered user with a nickname and an asking price; its login answer (user_id, auth_token...). */
    static JsonObject newUser(String nick, double price) {
        TestServer.start();
        JsonObject user = TestServer.newUser("158" + (10000000 + RANDOM.nextInt(90000000)), "secret1", nick);
        JsonObject info = ok(as(user, "/api/user/perfect", "my_price", String.valueOf(price)));
        info.add("auth_token", user.get("auth_token"));
        return info;
    }

    /** A photo post by the user with one uploaded picture; its topic_id. */
    static String newPost(JsonObject user, String content) {
        return newPost(user, content, 1);
    }

    /** A photo post by the user, its pictures uploaded one by one as the app does; its topic_id. */
    static String newPost(JsonObject user, String content, int pictures) {
        String ids = "";
        for (int i = 0; i < pictures; i++) {
            JsonObject images = ok(multipart("/api/attachment/uploads", new String[]{"upfiles[]", "p.jpg"}, new byte[][]{jpeg()},
                    "user_id", id(user), "auth_token", user.get("auth_token").getAsString()));
            ids += (i == 0 ? "" : ",") + images.getAsJsonArray("success").get(0).getAsJsonObject().get("id").getAsString();
        }
        return ok(as(user, "/api/topic/piccreate", "content", content, "upfile", ids)).get("topic_id").getAsString();
    }

    /** The asker's question on a post, paid by WeChat; its id. */
    static String newQuestion(JsonObject asker, JsonObject answerer, String topicId, String content) {
        JsonObject pay = ok(as(asker, "/api/wxpay/create_order", "answer_id", id(answerer), "topic_id", topicId,
                "content", content, "status", "1"));
        notifyPaid(pay.get("order_no").getAsString());
        JsonObject asks = ok(as(asker, "/api/question/nanswer", "topic_id", topicId));
        return asks.getAsJsonArray("list").get(0).getAsJsonObject().get("ques").getAsString();
    }

    /** The answerer's video answer, uploaded the way WantAnswerActivity does. */
    static void answer(JsonObject answerer, String questionId) {
        ok(multipart("/api/question/answer", new String[]{"img", "a.png", "vod", "a.mp4"}, new byte[][]{jpeg(), {1, 2, 3}},
                "user_id", id(answerer), "auth_token", answerer.get("auth_token").getAsString(), "ques", questionId));
    }

    /** The payment service tells the server that the order was paid (WeChat's notification, signed). */
    static void notifyPaid(String orderNo) {
        String line = serverLog("WXPAY " + orderNo + " ");
        String fee = line.substring(line.lastIndexOf(' ') + 1);
        ok(call("/api/wxpay/notify", "out_trade_no", orderNo, "result_code", "SUCCESS", "total_fee", fee,
                "sign", FeedApi.sign(orderNo, "SUCCESS", fee)));
    }

    /** The order the server last opened with WeChat. */
    static String lastOrder() {
        String line = serverLog("WXPAY ");
        return line.split(" ")[1];
    }

    /** WeChat hands the app a successful payment result, as after the user paid in WeChat. */
    static void wechatReportsPaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    /** Signs the user in on this device, as LoginActivity does after a successful login. */
    static void signIn(JsonObject user) {
        User u = new Gson().fromJson(user, User.class);
        BaseApplication.user = u;
        UserUtil.saveUser(u);
    }

    /** The program's start after the launcher: MainActivity reads the saved user and opens the home screen. */
    static <T extends Activity> T start(Class<T> home) {
        TestServer.start();
        // Robolectric keeps this support-library singleton from test to test, with the receivers of
        // earlier tests' screens (never destroyed) still registered: start from a fresh one.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(home, next).setup().get();
    }

    /** A request as the signed-in user (user_id, auth_token) plus the given fields; the envelope. */
    static JsonObject as(JsonObject user, String path, String... fields) {
        String[] all = new String[fields.length + 4];
        all[0] = "user_id";
        all[1] = id(user);
        all[2] = "auth_token";
        all[3] = user.get("auth_token").getAsString();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return call(path, all);
    }

    static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    static JsonObject ok(JsonObject envelope) {
        return TestServer.info(envelope);
    }

    /** A form POST to the server; the envelope. */
    static JsonObject call(String path, String... fields) {
        TestServer.start();
        return TestServer.post(path, fields);
    }

    /** A multipart POST: files as {field, filename} pairs with their bytes, then the text fields. */
    static JsonObject multipart(String path, String[] files, byte[][] data, String... fields) {
        try {
            String boundary = "----feedtest" + RANDOM.nextInt(1000000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i++) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + files[2 * i]
                        + "\"; filename=\"" + files[2 * i + 1] + "\"\r\n\r\n").getBytes("UTF-8"));
                body.write(data[i]);
                body.write("\r\n".getBytes("UTF-8"));
            }
            for (int i = 0; i + 1 < fields.length; i += 2) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + fields[i + 1] + "\r\n").getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("laijian.host") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(body.toByteArray());
            out.close();
            return new JsonParser().parse(read(connection.getInputStream())).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body of a GET to the server (e.g. a web page). */
    static String get(String url) {
        try {
            return read(new URL(url).openConnection().getInputStream());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String serverLog(String prefix) {
        String line = TestServer.lastLog(prefix);
        if (line == null) {
            fail("no server log line " + prefix);
        }
        return line;
    }

    /** A small real JPEG picture. */
    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the main looper (frames included) while the app's requests work, until the condition holds. */
    static void until(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets every pending request of the app finish and its result show. */
    static void settle() {
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row view at position once the list has bound it, scrolled into view. */
    static View row(final RecyclerView list, final int position) {
        until("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                if (list.findViewHolderForAdapterPosition(position) == null) {
                    list.scrollToPosition(position);
                }
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first visible TextView under root showing exactly text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
