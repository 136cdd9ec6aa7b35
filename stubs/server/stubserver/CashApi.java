// Stand-in for the app's backend server (not available): the cash area. The income header and the
// money records (both from AccountApi's wallet), the withdrawal password (set after a check of the
// login password, changed after a check of the old one; each check uses up an SMS code of type
// pay_password, which the following set_pay_password must carry) and withdrawing, which takes the
// amount off the balance as a withdrawal record.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CashApi {

    private static final Pattern PAY_PASSWORD = Pattern.compile("^\\d{6}$");
    /** user id -> the code of the check the user passed last */
    private static Map<Integer, String> checked;

    static void register(Server s) {
        checked = new HashMap<Integer, String>();
        s.route("/api/user/income", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                double income = 0;
                for (AccountApi.MoneyRecord record : AccountApi.records(user)) {
                    income += record.type == 1 ? record.money : 0;
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("balance", AccountApi.balance(user));
                // Income is settled when it is credited, and no commission is taken.
                json.put("wait", 0);
                json.put("income", income);
                json.put("commission", 0);
                return json;
            }
        });
        s.route("/api/money/my", new Server.Handler() {
            public Object handle(Request r) {
                return Server.page(r, AccountApi.records(AccountApi.requireUser(r)));
            }
        });
        s.route("/api/user/pay_password", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                if (!user.password.equals(r.param("password"))) {
                    throw new Fail(103, "登录密码错误");
                }
                return check(user, r);
            }
        });
        s.route("/api/user/update_pay_password", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                checkPayPassword(user, r);
                return check(user, r);
            }
        });
        s.route("/api/user/set_pay_password", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                String code = checked.get(user.id);
                if (code == null || !code.equals(r.param("code"))) {
                    throw new Fail(103, "请先验证身份");
                }
                String password = r.param("pay_password");
                if (!PAY_PASSWORD.matcher(password).matches()) {
                    throw new Fail(101, "提现密码须为6位数字");
                }
                if (!password.equals(r.param("rep_pay_password"))) {
                    throw new Fail(101, "两次输入的密码不一样");
                }
                user.pay_password = password;
                checked.remove(user.id);
                return null;
            }
        });
        s.route("/api/user/withdraw", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                int type = r.intParam("pay_type", 0);
                if (r.intParam("money", 0) < 1) {
                    throw new Fail(101, "提现金额不能小于1元");
                }
                if (type != 1 && type != 2) {
                    throw new Fail(101, "请选择提现方式");
                }
                if (type == 1 && r.param("account").isEmpty()) {
                    throw new Fail(101, "请填写支付宝账号");
                }
                if (r.param("true_name").isEmpty()) {
                    throw new Fail(101, "请填写真实姓名");
                }
                checkPayPassword(user, r);
                AccountApi.debit(user, r.intParam("money", 0), 2, type == 1 ? "支付宝" : "微信");
                return null;
            }
        });
    }

    private static void checkPayPassword(AccountApi.User user, Request r) {
        if (user.pay_password.isEmpty()) {
            throw new Fail(101, "请先设置提现密码");
        }
        if (!user.pay_password.equals(r.param("pay_password"))) {
            throw new Fail(103, "提现密码错误");
        }
    }

    private static Object check(AccountApi.User user, Request r) {
        AccountApi.useCode(user.telephone, r.param("code"), "pay_password");
        checked.put(user.id, r.param("code"));
        return null;
    }
}
