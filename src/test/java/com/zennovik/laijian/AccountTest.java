/*
 * Drives the app's account flows under Robolectric, each test from the home screen against
 * TestServer, which is started fresh before every test. A test reaches the login screen through
 * the "my" tab, then registers, logs in, resets or changes a password, rebinds the phone, binds
 * WeChat or Weibo, or logs out, using the TestUi helpers to click, type, wait for started screens
 * and check toasts. One-time SMS codes are read back from TestServer, and TestServer.settle is
 * called wherever the app's network work must finish before the next check. Results are checked on
 * screen and also by posting straight to the server, such as trying a login after a password
 * change. Third-party sign-ins are steered by system properties that name the account the client
 * grants.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.TestUi.click;
import static com.zennovik.laijian.TestUi.started;
import static com.zennovik.laijian.TestUi.string;
import static com.zennovik.laijian.TestUi.text;
import static com.zennovik.laijian.TestUi.toast;
import static com.zennovik.laijian.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.WebActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.cash.CheckChangeCashActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.user.AboutUsActivity;
import com.zennovik.laijian.activity.user.ChangeBindPhoneActivity;
import com.zennovik.laijian.activity.user.ChangePasswordActivity;
import com.zennovik.laijian.activity.user.ChangePhoneActivity;
import com.zennovik.laijian.activity.user.CheckPhoneActivity;
import com.zennovik.laijian.activity.user.CompleteMineActivity;
import com.zennovik.laijian.activity.user.CompleteUserActivity;
import com.zennovik.laijian.activity.user.FeedbackActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.activity.user.RegisterActivity;
import com.zennovik.laijian.activity.user.ResetPasswordActivity;
import com.zennovik.laijian.activity.user.SettingActivity;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.widget.wheelView.LoopView;
import com.zennovik.laijian.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from the program's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Static, so it keeps counting across all test methods in this JVM; each test gets a phone
     * that no earlier test registered.
     */
    private static int phones;

    @Before
    public void startServer() {
        TestServer.start();
    }

    /** A phone number no test has used yet in this JVM. */
    private static String newPhone() {
        phones++;
        // Pads the count to four digits after a fixed prefix: the third call gives "13712340003".
        return String.format("1371234%04d", phones);
    }

    /** Home screen → "my" tab → the header, which sends a guest to the login screen. */
    private static LoginActivity loginScreen() {
        // A guest tapping the header on the "my" tab is sent to LoginActivity; this helper relies
        // on no user being saved at that point.
        NewHomeActivity home = TestUi.home();
        click(home, R.id.activity_new_my_tab_rb);
        click(home, R.id.user_head);
        return started(LoginActivity.class);
    }

    @Test
    public void registerThenCompleteProfile() {
        String phone = newPhone();
        RegisterActivity register = clickTo(loginScreen(), R.id.register, RegisterActivity.class);
        click(register, R.id.read_agreement);
        // The agreement link must open WebActivity with HttpUrl.AGREEMENT in its "url" extra.
        assertEquals(HttpUrl.AGREEMENT, TestUi.startedIntent(WebActivity.class).getStringExtra("url"));

        type(register, R.id.phone, phone);
        click(register, R.id.get_code);
        toast(string(R.string.send_success));
        // The code is the one TestServer sent to this phone for the "reg" purpose; typing any
        // other code is refused, as registerChecksPasswordLengthAndCode shows.
        type(register, R.id.code, TestServer.smsCode(phone, "reg"));
        type(register, R.id.password, "secret1");
        click(register, R.id.next);
        toast(string(R.string.register_success));
        Intent next = TestUi.startedIntent(CompleteUserActivity.class);
        // A flag of 1 in the intent is what a fresh registration passes on to
        // CompleteUserActivity.
        assertEquals(1, next.getIntExtra("flag", 0));

        // The activity is built from the captured intent so it receives the flag extra; settle
        // lets its loading requests finish before any tap.
        CompleteUserActivity complete = TestUi.build(CompleteUserActivity.class, next);
        TestServer.settle();
        click(complete, R.id.user_icon);
        TestUi.pickPhoto(complete);
        type(complete, R.id.et_nick_name, "Alice");
        type(complete, R.id.et_say_you, "I answer questions about tea");
        type(complete, R.id.final_complete_mine_et_position, "Tea master");
        click(complete, R.id.add_ask);
        click(complete, R.id.complete);
        toast("修改资料成功~~");
        NewHomeActivity home = started(NewHomeActivity.class);
        TestServer.settle();
        click(home, R.id.activity_new_my_tab_rb);
        assertEquals("Alice", text(home, R.id.name));
        // After the profile is completed with an ask price added, the saved user's my_price must
        // be exactly 1.
        assertEquals(1f, BaseApplication.user.my_price, 0f);
        // The uploaded head picture must come back as a URL under the server's /files/ path.
        assertTrue(BaseApplication.user.upfile.startsWith(HttpUrl.HOST + "/files/"));
    }

    @Test
    public void loginWithoutNicknameThenCompleteMine() {
        String phone = newPhone();
        // An empty nickname makes the login go to CompleteMineActivity instead of home.
        TestServer.newUser(phone, "secret2", "");
        LoginActivity login = loginScreen();
        type(login, R.id.phone, phone);
        type(login, R.id.password, "secret2");
        click(login, R.id.login);
        CompleteMineActivity mine = started(CompleteMineActivity.class);
        TestServer.settle();
        click(mine, R.id.title_right_text);
        // Saving before a picture is chosen is refused with a toast, and the screen stays open.
        toast("请添加图片");

        click(mine, R.id.select_icon);
        TestUi.pickPhoto(mine);
        type(mine, R.id.my_name, "Bob");
        click(mine, R.id.sex_select);
        TestUi.clickInDialog(string(R.string.woman));
        click(mine, R.id.address_select);
        // Two rows up on the province wheel; the address text checked next is what that pick,
        // confirmed with btnSubmit, must produce.
        dragWheel((LoopView) TestUi.dialog().findViewById(R.id.province), 2);
        TestUi.dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("江苏 南京", text(mine, R.id.address));
        click(mine, R.id.title_right_text);
        toast("填写资料成功");
        started(NewHomeActivity.class);
        assertEquals("Bob", BaseApplication.user.nick_name);
        // Choosing the woman option is stored as sex 0.
        assertEquals(0, BaseApplication.user.sex);
        assertEquals("南京", BaseApplication.user.city);
        assertTrue(BaseApplication.user.upfile.startsWith(HttpUrl.HOST + "/files/"));
        // The user held in BaseApplication and the one saved by UserUtil must be the same account.
        assertEquals(BaseApplication.user.user_id, UserUtil.getUser().user_id);
    }

    @Test
    public void resetForgottenPassword() {
        String phone = newPhone();
        TestServer.newUser(phone, "oldpass", "Carol");
        LoginActivity login = loginScreen();
        CheckPhoneActivity check = clickTo(login, R.id.forget_password, CheckPhoneActivity.class);
        type(check, R.id.bind_phone, phone);
        click(check, R.id.get_code);
        toast("发送成功");
        // The forgotten-password flow uses SMS codes of the "pay_password" purpose.
        type(check, R.id.code, TestServer.smsCode(phone, "pay_password"));
        click(check, R.id.title_right_text);
        ResetPasswordActivity reset = started(ResetPasswordActivity.class);
        type(reset, R.id.password, "newpass1");
        type(reset, R.id.reset_pwd, "newpass2");
        click(reset, R.id.title_right_text);
        // Different passwords in the two fields are refused on the client; the second try types
        // only the confirmation field again.
        toast("两次输入的密码不一样");
        type(reset, R.id.reset_pwd, "newpass1");
        click(reset, R.id.title_right_text);
        toast("重置密码成功");
        assertTrue(reset.isFinishing());

        // The original LoginActivity is still there after the reset screen finishes, so logging in
        // continues on it.
        type(login, R.id.phone, phone);
        type(login, R.id.password, "oldpass");
        click(login, R.id.login);
        // Proves the old password stopped working, not only that the new one works.
        toast("密码错误");
        type(login, R.id.password, "newpass1");
        click(login, R.id.login);
        started(NewHomeActivity.class);
        assertEquals("Carol", UserUtil.getUser().nick_name);
    }

    /** Logs in from the program's start and opens the settings from the "my" tab. */
    private static SettingActivity settings(String phone, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        NewHomeActivity home = started(NewHomeActivity.class);
        // Each settle lets the just-started screen load the user from the server before the next
        // tap reads its views.
        TestServer.settle();
        click(home, R.id.activity_new_my_tab_rb);
        click(home, R.id.setting);
        SettingActivity setting = started(SettingActivity.class);
        TestServer.settle();
        return setting;
    }

    @Test
    public void changeLoginPassword() {
        String phone = newPhone();
        TestServer.newUser(phone, "secret4", "Dave");
        SettingActivity setting = settings(phone, "secret4");
        ChangePasswordActivity change = clickTo(setting, R.id.setting_change_password, ChangePasswordActivity.class);
        type(change, R.id.old_password, "secret4");
        type(change, R.id.new_password, "secret5");
        type(change, R.id.input_again, "secret5");
        click(change, R.id.title_right_text);
        toast(string(R.string.change_pwd_success));
        assertTrue(change.isFinishing());
        // Checked straight against the server: 103 for the old password, 100 for the new one.
        assertEquals(103, loginStatus(phone, "secret4"));
        assertEquals(100, loginStatus(phone, "secret5"));
    }

    private static int loginStatus(String phone, String password) {
        // Posts without the app, so the app's saved session is untouched; the status comes from
        // the envelope's RESPONSE_STATUS.
        return TestServer.post("/api/user/login", "telephone", phone, "password", password).get("RESPONSE_STATUS").getAsInt();
    }

    @Test
    public void changeBoundPhone() {
        String phone = newPhone();
        String newPhone = newPhone();
        TestServer.newUser(phone, "secret6", "Erin");
        SettingActivity setting = settings(phone, "secret6");
        ChangePhoneActivity check = clickTo(setting, R.id.setting_phone_view, ChangePhoneActivity.class);
        // The phone is shown masked: "13712340005" becomes "137****0005".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(check, R.id.phone));
        click(check, R.id.get_code);
        toast(string(R.string.send_success));
        type(check, R.id.login_password, "secret6");
        // The old phone is verified with a "change_telephone" code plus the login password; the
        // new phone below uses a "reg" code.
        type(check, R.id.code, TestServer.smsCode(phone, "change_telephone"));
        click(check, R.id.title_right_text);
        ChangeBindPhoneActivity bind = started(ChangeBindPhoneActivity.class);
        click(bind, R.id.title_right_text);
        // Submitting without a new number gives a toast and no request.
        toast("请输入手机号码");
        type(bind, R.id.new_bind_phone, newPhone);
        click(bind, R.id.get_code);
        toast(string(R.string.send_success));
        type(bind, R.id.code, TestServer.smsCode(newPhone, "reg"));
        click(bind, R.id.title_right_text);
        toast("修改绑定手机号码成功");
        assertEquals(newPhone, UserUtil.getUser().telephone);
        assertEquals(100, loginStatus(newPhone, "secret6"));
        // The old phone no longer logs in; it gets the same 105 that a never-registered phone gets
        // in registerChecksPasswordLengthAndCode.
        assertEquals(105, loginStatus(phone, "secret6"));
    }

    @Test
    public void settingsAboutFeedbackAndLogout() {
        String phone = newPhone();
        JsonObject user = TestServer.newUser(phone, "secret7", "Fay");
        SettingActivity setting = settings(phone, "secret7");
        // A phone-only account shows both third-party bindings as not bound.
        assertEquals(string(R.string.bind_false), text(setting, R.id.setting_wechat));
        assertEquals(string(R.string.bind_false), text(setting, R.id.setting_weibo));
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(setting, R.id.setting_phone));
        CheckChangeCashActivity payPassword = clickTo(setting, R.id.setting_change_payword, CheckChangeCashActivity.class);
        // The pay-password check screen shows the same masked phone as the settings row.
        assertEquals(text(setting, R.id.setting_phone), text(payPassword, R.id.phone));

        AboutUsActivity about = clickTo(setting, R.id.setting_about, AboutUsActivity.class);
        // The about screen must show the same version string as settings.
        assertEquals(text(setting, R.id.setting_version), text(about, R.id.about_version));

        FeedbackActivity feedback = clickTo(setting, R.id.setting_feedback, FeedbackActivity.class);
        click(feedback, R.id.title_right_text);
        toast("请输入您的意见或建议");
        type(feedback, R.id.feedback_content, "More tea experts, please");
        click(feedback, R.id.title_right_text);
        toast("提交成功，感谢您的反馈");
        // The server logs feedback as the word FEEDBACK, the user id and the text, separated by
        // single spaces.
        assertEquals("FEEDBACK " + user.get("user_id").getAsString() + " More tea experts, please", TestServer.lastLog("FEEDBACK"));

        // Kept before logout, because getUser returns null afterwards and the token is needed for
        // the server check below.
        String token = UserUtil.getUser().auth_token;
        click(setting, R.id.setting_exit);
        ((AlertDialog) TestUi.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUi.startedIntent(LoginActivity.class);
        assertNull(UserUtil.getUser());
        // Lets the logout request reach the server before the old token is checked.
        TestServer.settle();
        // The token used before logout must now get 108 from /api/connect/check.
        assertEquals(108, TestServer.post("/api/connect/check", "user_id", user.get("user_id").getAsString(),
                "auth_token", token).get("RESPONSE_STATUS").getAsInt());
    }

    @Test
    public void expiredSessionLeadsToLogin() {
        String phone = newPhone();
        TestServer.newUser(phone, "secret8", "Gus");
        LoginActivity login = loginScreen();
        type(login, R.id.phone, phone);
        type(login, R.id.password, "secret8");
        click(login, R.id.login);
        NewHomeActivity home = started(NewHomeActivity.class);
        // Home has settled with a valid session before the second login below replaces it.
        TestServer.settle();
        // the same account signs in on another device, which ends this device's session
        assertEquals(100, loginStatus(phone, "secret8"));
        click(home, R.id.activity_new_my_tab_rb);
        click(home, R.id.setting);
        started(SettingActivity.class);
        // The next request that uses the replaced token must bring up this dialog; waitForDialog
        // waits until it shows.
        TestUi.waitForDialog("登录已失效，请重新登录");
        ((AlertDialog) TestUi.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUi.startedIntent(LoginActivity.class);
        // Confirming the dialog clears the saved user as well as opening the login screen.
        assertNull(UserUtil.getUser());
    }

    @Test
    public void registerChecksPasswordLengthAndCode() {
        String phone = newPhone();
        RegisterActivity register = clickTo(loginScreen(), R.id.register, RegisterActivity.class);
        type(register, R.id.phone, phone);
        click(register, R.id.get_code);
        toast(string(R.string.send_success));
        String code = TestServer.smsCode(phone, "reg");
        // Keeps the first five characters and swaps the sixth for a different digit, so the code
        // is always wrong: "483920" becomes "483921". The code needs at least six characters.
        type(register, R.id.code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        // Five characters fails the client's length check first, so no request is made yet.
        type(register, R.id.password, "12345");
        click(register, R.id.next);
        toast("密码长度不得小于6位");
        type(register, R.id.password, "123456");
        click(register, R.id.next);
        toast("验证码错误");
        // With the wrong code the account is not created, so this phone cannot log in.
        assertEquals(105, loginStatus(phone, "123456"));
    }

    /** Taps a WeChat button as this WeChat account; the client grants and calls WXEntryActivity back. */
    private static void wechat(Activity screen, int id, String account) {
        // The property chooses which WeChat account the client grants; started() then waits for
        // WXEntryActivity to be opened by that grant.
        System.setProperty("laijian.wechat.account", account);
        click(screen, id);
        started(WXEntryActivity.class);
    }

    @Test
    public void signInWithWechatAsANewAccount() {
        LoginActivity login = loginScreen();
        // another app's broadcast, with an open id of its choosing, signs no one in
        WXEntryActivity.Auth forged = new WXEntryActivity.Auth();
        // Only openid is set here; the broadcast with it must leave no user saved.
        forged.openid = "wx_forged";
        login.sendBroadcast(new Intent("wechat.login.success").putExtra("wechatAuthData", forged));
        TestServer.settle();
        assertNull(UserUtil.getUser());
        // The "wechat" prefix with a fresh phone gives an account the server has not seen, which
        // leads to CompleteUserActivity.
        wechat(login, R.id.wechat, "wechat" + newPhone());
        CompleteUserActivity complete = started(CompleteUserActivity.class);
        TestServer.settle();
        type(complete, R.id.et_nick_name, "Hana");
        click(complete, R.id.complete);
        toast("修改资料成功~~");
        NewHomeActivity home = started(NewHomeActivity.class);
        click(home, R.id.activity_new_my_tab_rb);
        TestServer.settle();
        assertEquals("Hana", text(home, R.id.name));
        // an account with no phone still opens the pay-password check
        click(home, R.id.setting);
        SettingActivity setting = started(SettingActivity.class);
        TestServer.settle();
        // With no phone bound, the check screen opens with an empty phone text.
        assertEquals("", text(clickTo(setting, R.id.setting_change_payword, CheckChangeCashActivity.class), R.id.phone));
    }

    @Test
    public void signInWithWeibo() {
        // The property names the Weibo account the client grants; prefixing "2" to a fresh phone
        // keeps it new.
        System.setProperty("laijian.weibo.account", "2" + newPhone());
        click(loginScreen(), R.id.weibo);
        CompleteUserActivity complete = started(CompleteUserActivity.class);
        TestServer.settle();
        // Skipping still completes the profile with the same toast and goes home.
        click(complete, R.id.jump_to);
        toast("修改资料成功~~");
        started(NewHomeActivity.class);
        // the account is known now: signing in again goes straight home
        UserUtil.deleteUser();
        click(loginScreen(), R.id.weibo);
        started(NewHomeActivity.class);
        // The skipped profile still ends with a non-empty nickname on the saved user.
        assertTrue(UserUtil.getUser().nick_name.length() > 0);
    }

    @Test
    public void bindAndUnbindInSettings() {
        String phone = newPhone();
        TestServer.newUser(phone, "secret9", "Ivan");
        String taken = "wechat" + newPhone();
        // Signs this WeChat account in directly first, so it already belongs to another user
        // before the bind attempt; openids are the account with a "wx_" prefix.
        TestServer.post("/api/connect/login", "openid", "wx_" + taken, "type", "0");
        SettingActivity setting = settings(phone, "secret9");
        // another app's broadcast, even one without an account, binds nothing
        setting.sendBroadcast(new Intent("wechat.login.success"));
        TestServer.settle();
        wechat(setting, R.id.setting_wechat_view, taken);
        // Binding an account that another user owns is refused with a toast.
        toast("该账号已绑定其他用户");
        wechat(setting, R.id.setting_wechat_view, "wechat" + phone);
        TestServer.settle();
        assertEquals(string(R.string.bind_true), text(setting, R.id.setting_wechat));
        System.setProperty("laijian.weibo.account", "2" + phone);
        click(setting, R.id.setting_weibo_view);
        TestServer.settle();
        assertEquals(string(R.string.bind_true), text(setting, R.id.setting_weibo));

        click(setting, R.id.setting_wechat_view);
        ((AlertDialog) TestUi.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertEquals(string(R.string.bind_false), text(setting, R.id.setting_wechat));
        // Once unbound, the openid signs in on its own, answering 100.
        assertEquals(100, TestServer.post("/api/connect/login", "openid", "wx_wechat" + phone, "type", "0")
                .get("RESPONSE_STATUS").getAsInt());
        // Unbinding WeChat must leave the Weibo binding as it was.
        assertEquals(string(R.string.bind_true), text(setting, R.id.setting_weibo));
    }

    /** Drags a wheel up by this many rows, holds it and lets go. */
    private static void dragWheel(LoopView wheel, int rows) {
        // One row is taken as 17sp times 2.4; at a scaled density of 1 that is 40.8 pixels, so two
        // rows are 81.6.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, wheel.getResources().getDisplayMetrics()) * 2.4f;
        long time = SystemClock.uptimeMillis();
        // The drag starts at y 300 and moves upward, which turns the wheel forward by the given
        // rows.
        float y = 300;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 50 ms apart, each a tenth of the distance: for two rows at 40.8 pixels, y
            // goes 291.84, 283.68 and on to 218.4.
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, 50, y - rows * row * step / 10, 0));
        }
        // held still before letting go, so the wheel does not fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_MOVE, 50, y - rows * row, 0));
        // The release comes 100 ms after the still hold at 900 ms and at the same point, so there
        // is no speed left to fling with.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 50, y - rows * row, 0));
    }

    /**
     * Clicks the view, then returns the activity that the click must start, as started() reports
     * it.
     */
    private static <T extends Activity> T clickTo(Activity from, int id, Class<T> cls) {
        click(from, id);
        return started(cls);
    }
}
