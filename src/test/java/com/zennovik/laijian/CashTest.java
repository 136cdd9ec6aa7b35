/*
 * Checks the income, withdrawal-password and withdrawal screens under Robolectric. account()
 * builds each user straight on the server: it credits income through reflection into the server's
 * AccountApi, sets a pay password with the same SMS-verified calls the app makes, and saves the
 * freshly logged-in user so the app starts signed in. Tests then drive the screens from the "my"
 * tab through TestUi and check balances and refusals by posting with call(), which adds this
 * user's id and token. The fields phone and user hold the latest account, so account() must run
 * before call, id, balance or withdraw, and a second account() in one test replaces the first.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.TestServer.info;
import static com.zennovik.laijian.TestServer.post;
import static com.zennovik.laijian.TestUi.click;
import static com.zennovik.laijian.TestUi.started;
import static com.zennovik.laijian.TestUi.string;
import static com.zennovik.laijian.TestUi.text;
import static com.zennovik.laijian.TestUi.toast;
import static com.zennovik.laijian.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.cash.CashAliPayActivity;
import com.zennovik.laijian.activity.cash.CashMoneyActivity;
import com.zennovik.laijian.activity.cash.CashSuccessActivity;
import com.zennovik.laijian.activity.cash.CashWeChatActivity;
import com.zennovik.laijian.activity.cash.ChangeCashPasswordActivity;
import com.zennovik.laijian.activity.cash.CheckChangeCashActivity;
import com.zennovik.laijian.activity.cash.CheckSetCashActivity;
import com.zennovik.laijian.activity.cash.RequestCashActivity;
import com.zennovik.laijian.activity.cash.SetCashPasswordActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.user.MyIncomeActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Income, the withdrawal password and withdrawing, from the "my" tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {

    /**
     * Static, so phones stay unique across test methods in this JVM; the 139 prefix keeps them
     * apart from AccountTest's 137 numbers.
     */
    private static int phones;
    private String phone;
    private JsonObject user;

    @Before
    public void startServer() {
        TestServer.start();
    }

    /** A new account with this income (booked by the server's wallet) and, when given, a withdrawal password. */
    private void account(double income, String payPassword) throws Exception {
        phone = String.format("1391234%04d", ++phones);
        user = TestServer.newUser(phone, "secret1", "Bob");
        if (income > 0) {
            // The server object is reached through a system property, and its classes through that
            // object's own loader, so that the AccountApi found is the one that object runs with.
            Object server = System.getProperties().get("laijian.stubserver");
            ClassLoader loader = server.getClass().getClassLoader();
            Class<?> account = loader.loadClass("stubserver.AccountApi");
            // The credit runs while holding the LOCK object exposed as a static field on the
            // server's class.
            synchronized (server.getClass().getField("LOCK").get(null)) {
                // Credits income to the user found by id, with "Ann" given as the other party;
                // that name is what the income record shows.
                account.getMethod("credit", loader.loadClass("stubserver.AccountApi$User"), double.class, int.class, String.class)
                        .invoke(null, account.getMethod("user", String.class).invoke(null, id()), income, 1, "Ann");
            }
        }
        if (payPassword != null) {
            // Setting a pay password takes an SMS code of the "pay_password" purpose, first
            // checked together with the login password and then sent again with the new password.
            post("/api/user/sendsms", "telephone", phone, "type", "pay_password");
            info(call("/api/user/pay_password", "password", "secret1", "code", TestServer.smsCode(phone, "pay_password")));
            info(call("/api/user/set_pay_password", "pay_password", payPassword, "rep_pay_password", payPassword,
                    "code", TestServer.smsCode(phone, "pay_password")));
        }
        // Logs in again after the setup, so the saved user carries a fresh token and the account's
        // state after the pay password was set.
        user = info(post("/api/user/login", "telephone", phone, "password", "secret1"));
        UserUtil.saveUser(new Gson().fromJson(user, User.class));
    }

    private String id() {
        return user.get("user_id").getAsString();
    }

    /** A call of this user; returns the envelope. */
    private JsonObject call(String path, String... namesAndValues) {
        // Four extra slots hold the id and token pairs in front: call("/x", "money", "1") posts
        // user_id, id, auth_token, token, money, 1.
        String[] all = new String[namesAndValues.length + 4];
        all[0] = "user_id";
        all[1] = id();
        all[2] = "auth_token";
        all[3] = user.get("auth_token").getAsString();
        System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
        return post(path, all);
    }

    private double balance() {
        // Reads the balance from the server, not from any screen.
        return info(call("/api/user/balance")).get("balance").getAsDouble();
    }

    private static void assertStatus(int status, String tips, JsonObject envelope) {
        // The envelope text is the failure message, so a wrong status shows the whole reply.
        assertEquals(envelope.toString(), status, envelope.get("RESPONSE_STATUS").getAsInt());
        assertEquals(tips, envelope.get("Tips").getAsString());
    }

    /** Home → "my" tab → income. */
    private static MyIncomeActivity income() {
        NewHomeActivity home = TestUi.home();
        click(home, R.id.activity_new_my_tab_rb);
        // The tab loads the user first; settling before tapping income lets that finish.
        TestServer.settle();
        click(home, R.id.my_money_layout);
        MyIncomeActivity income = started(MyIncomeActivity.class);
        TestServer.settle();
        return income;
    }

    private static String record(MyIncomeActivity income, int position) {
        RecyclerView list = (RecyclerView) income.findViewById(R.id.my_comment_list);
        // Position 0 is the balance header.
        View row = list.getLayoutManager().findViewByPosition(position + 1);
        return ((TextView) row.findViewById(R.id.type)).getText() + " "
                + ((TextView) row.findViewById(R.id.exchange_money)).getText();
    }

    private static void enterPassword(Activity cashMoney, String password) {
        GridPasswordView view = (GridPasswordView) cashMoney.findViewById(R.id.password);
        ((EditText) view.getChildAt(0)).setText(password);
    }

    @Test
    public void incomeShowsBalanceAndRecords() throws Exception {
        account(30, null);
        MyIncomeActivity income = income();
        // A credit of 30 shows as "¥ 30.00元", with two decimals.
        assertEquals("¥ 30.00元", text(income, R.id.my_money));
        assertEquals("Ann向我提问 +30.00元", record(income, 0));
    }

    @Test
    public void setWithdrawalPasswordTheFirstTime() throws Exception {
        account(30, null);
        click(income(), R.id.title_right_text);
        CheckSetCashActivity check = started(CheckSetCashActivity.class);
        click(check, R.id.get_code);
        toast(string(R.string.send_success));
        type(check, R.id.code, TestServer.smsCode(phone, "pay_password"));
        type(check, R.id.login_password, "wrong12");
        click(check, R.id.title_right_text);
        // A wrong login password is refused on this check screen, before the set-password screen
        // opens.
        toast("登录密码错误");
        type(check, R.id.login_password, "secret1");
        click(check, R.id.title_right_text);
        SetCashPasswordActivity set = started(SetCashPasswordActivity.class);
        type(set, R.id.cash_password, "123456");
        type(set, R.id.sure_cash_password, "123457");
        click(set, R.id.title_right_text);
        toast(string(R.string.password_no_equal));
        type(set, R.id.sure_cash_password, "123456");
        click(set, R.id.title_right_text);
        toast(string(R.string.set_cash_pwd_success));
        assertEquals(1, BaseApplication.user.have_pay_password);
        // The withdrawal is posted with a different password, and the 103 refusal shows the one
        // set on screen is the one the server checks.
        assertStatus(103, "提现密码错误", call("/api/user/withdraw", "money", "1", "pay_type", "2", "true_name", "Bob", "pay_password", "654321"));
    }

    @Test
    public void withdrawToWeChat() throws Exception {
        account(30, "123456");
        RequestCashActivity request = requestCash();
        // The app binds the WeChat account signed in on this device before WeChat can be chosen.
        System.setProperty("laijian.wechat.account", "wechat" + phone);
        TestUi.clickInDialog(string(R.string.confirm));
        started(WXEntryActivity.class);
        final View wechatRow = request.findViewById(R.id.wechat);
        // Binding finishes asynchronously after WXEntryActivity; waitFor polls until the WeChat
        // row is selected.
        TestServer.waitFor("WeChat bound", new Callable<Boolean>() {
            public Boolean call() {
                return wechatRow.isSelected();
            }
        });
        // The server's check must also report WeChat as bound for this user.
        assertEquals(1, info(call("/api/connect/check")).get("weixin").getAsInt());
        click(request, R.id.next);
        CashWeChatActivity wechat = started(CashWeChatActivity.class);
        assertEquals("Bob", text(wechat, R.id.really_name));
        type(wechat, R.id.cash_money, "10");
        click(wechat, R.id.next);
        enterPassword(started(CashMoneyActivity.class), "123456");
        started(CashSuccessActivity.class);
        // Withdrawing 10 of 30 leaves 20 on the server.
        assertEquals(20, balance(), 0);

        MyIncomeActivity income = income();
        assertEquals("¥ 20.00元", text(income, R.id.my_money));
        assertEquals("提现 -10.00元", record(income, 0));
    }

    /** Income → withdraw: WeChat is not bound yet, and the app offers to bind it. */
    private static RequestCashActivity requestCash() {
        click(income(), R.id.title_right_text);
        RequestCashActivity request = started(RequestCashActivity.class);
        // With WeChat unbound, opening the withdrawal screen brings up the bind offer; the callers
        // either confirm or cancel it.
        TestUi.waitForDialog(string(R.string.cash_no_bind_wechat));
        return request;
    }

    /** Income → withdraw → Alipay (WeChat not bound) → amount, account and name → the password screen. */
    private static CashMoneyActivity alipay(String amount, String name) {
        RequestCashActivity request = requestCash();
        TestUi.clickInDialog(string(R.string.cancel));
        click(request, R.id.alipay);
        assertTrue(request.findViewById(R.id.alipay).isSelected());
        click(request, R.id.next);
        CashAliPayActivity alipay = started(CashAliPayActivity.class);
        type(alipay, R.id.cash_money, amount);
        type(alipay, R.id.cash_alipay_account, "bob@example.com");
        click(alipay, R.id.next);
        // An Alipay withdrawal without a real name is refused before the password screen.
        toast("请填写真实姓名");
        type(alipay, R.id.cash_alipay_name, name);
        click(alipay, R.id.next);
        return started(CashMoneyActivity.class);
    }

    @Test
    public void withdrawToAlipay() throws Exception {
        account(30, "123456");
        enterPassword(alipay("25", "Bob"), "123456");
        started(CashSuccessActivity.class);
        assertEquals(5, balance(), 0);
    }

    @Test
    public void changeWithdrawalPasswordAfterAWrongOne() throws Exception {
        account(30, "123456");
        enterPassword(alipay("10", "Bob"), "111111");
        // A wrong password shows a toast and a dialog whose forget-password button leads to the
        // check screen.
        toast("提现密码错误");
        TestUi.clickInDialog(string(R.string.forget_password));
        CheckChangeCashActivity check = started(CheckChangeCashActivity.class);
        click(check, R.id.get_code);
        toast(string(R.string.send_success));
        type(check, R.id.code, TestServer.smsCode(phone, "pay_password"));
        // The check screen is given 123456 as its login password, the same string as the old
        // withdrawal password.
        type(check, R.id.login_password, "123456");
        click(check, R.id.title_right_text);
        ChangeCashPasswordActivity change = started(ChangeCashPasswordActivity.class);
        type(change, R.id.cash_password, "654321");
        type(change, R.id.sure_cash_password, "654321");
        click(change, R.id.title_right_text);
        toast(string(R.string.set_cash_pwd_success));
        // After the change, the old password is refused and the new one withdraws 1, leaving 29.
        assertStatus(103, "提现密码错误", withdraw("1", "123456"));
        assertStatus(100, "操作成功", withdraw("1", "654321"));
        assertEquals(29, balance(), 0);
    }

    private JsonObject withdraw(String money, String payPassword) {
        // Pay type 2 with a true name is the form the server takes; type 1 also needs an Alipay
        // account, as serverPasswordAndBalanceChecks shows.
        return call("/api/user/withdraw", "money", money, "pay_type", "2", "true_name", "Bob", "pay_password", payPassword);
    }

    @Test
    public void amountRefusals() throws Exception {
        // With no income, the withdraw button on the income screen is refused at once by a toast,
        // without opening the withdrawal screen.
        account(0, "123456");
        click(income(), R.id.title_right_text);
        toast("提现金额不能小于1.00元");

        account(30, "123456");
        // An amount of 0 passes the Alipay screen and is refused only after the password is
        // entered.
        enterPassword(alipay("0", "Bob"), "123456");
        toast("提现金额不能小于1元");
        RequestCashActivity request = requestCash();
        TestUi.clickInDialog(string(R.string.cancel));
        click(request, R.id.alipay);
        click(request, R.id.next);
        CashAliPayActivity alipay = started(CashAliPayActivity.class);
        click(alipay, R.id.next);
        toast("请填写提现金额");
        type(alipay, R.id.cash_money, "31");
        click(alipay, R.id.next);
        toast("提现金额不能超过可提现金额");
        // Amounts above the balance, however large, get the same refusal and leave the balance at
        // 30.
        type(alipay, R.id.cash_money, "99999999999");
        click(alipay, R.id.next);
        toast("提现金额不能超过可提现金额");
        assertEquals(30, balance(), 0);
    }

    @Test
    public void serverPasswordAndBalanceChecks() throws Exception {
        account(30, null);
        assertStatus(101, "请先设置提现密码", withdraw("1", "123456"));
        // Setting a pay password without the identity check first is refused.
        assertStatus(103, "请先验证身份", call("/api/user/set_pay_password", "pay_password", "123456", "rep_pay_password", "123456", "code", ""));
        post("/api/user/sendsms", "telephone", phone, "type", "pay_password");
        String code = TestServer.smsCode(phone, "pay_password");
        // Always a wrong code: 000000, or 111111 if the real code happens to be 000000.
        assertStatus(103, "验证码错误", call("/api/user/pay_password", "password", "secret1", "code", code.equals("000000") ? "111111" : "000000"));
        info(call("/api/user/pay_password", "password", "secret1", "code", code));
        // The password must be six digits; five is refused even after the identity check.
        assertStatus(101, "提现密码须为6位数字", call("/api/user/set_pay_password", "pay_password", "12345", "rep_pay_password", "12345", "code", code));
        info(call("/api/user/set_pay_password", "pay_password", "123456", "rep_pay_password", "123456", "code", code));
        // The identity check is good for one set only: the same code does not allow a second set.
        assertStatus(103, "请先验证身份", call("/api/user/set_pay_password", "pay_password", "111111", "rep_pay_password", "111111", "code", code));
        assertStatus(103, "提现密码错误", call("/api/user/update_pay_password", "pay_password", "654321", "code", code));

        assertStatus(110, "余额不足", withdraw("31", "123456"));
        assertStatus(101, "请填写支付宝账号", call("/api/user/withdraw", "money", "1", "pay_type", "1", "true_name", "Bob", "pay_password", "123456"));
        assertStatus(101, "请填写真实姓名", call("/api/user/withdraw", "money", "1", "pay_type", "2", "pay_password", "123456"));
        // Without user_id and auth_token the server answers 102.
        assertStatus(102, "请先登录", post("/api/user/withdraw", "money", "1", "pay_type", "2", "true_name", "Bob", "pay_password", "123456"));
        assertEquals(30, balance(), 0);
        // Withdrawing the whole balance is allowed and leaves exactly 0.
        assertStatus(100, "操作成功", withdraw("30", "123456"));
        assertEquals(0, balance(), 0);
    }
}
