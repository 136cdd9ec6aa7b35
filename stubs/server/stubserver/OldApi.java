// Stand-in for the app's backend server (not available): old home/profile, crowdfunding, famous people.
// Crowdfunding items are made by the operator (createFunded; no app screen makes one). A user joins by
// paying: an order from /wxpay|alipay/activity_request goes to the payment service (written to the
// server's log as "PAY <order_no> <price>" instead), and is paid only when /api/activity/notify says
// so, as a payment service tells a merchant; only a test calls it. Status follows the clock: 0 before
// the start, 1 running, 2 ended and waiting for the draw, then 3 (fewer than min took part: refund)
// or 4 (drawn). The draw number is lottery_time mod the count of participants, plus one; its holder
// (in join order) wins. Experts (user_type 1, sell_status 1) are classed by industry: class_id =
// industry_id (ProfileApi's catalogue).
package stubserver;

import stubserver.AccountApi.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldApi {

    /** A crowdfunding item as the server keeps it; joined holds user ids in join order. */
    public static class Funded {
        public int id;
        public int user_id;
        public String title = "";
        public String price = "";
        public String reward = "";
        public String content = "";
        public String upfile = "";
        public long start_time;
        public long end_time;
        public long lottery_time;
        public int min;
        public int max;
        public final List<Integer> joined = new ArrayList<Integer>();
    }

    private static final String[] STATUS = {"草稿", "进行中", "待抽奖", "待退款", "已完成"};

    private static Server server;
    private static List<Funded> fundeds;
    private static Map<String, int[]> orders;
    private static List<String[]> reports;
    private static int orderCount;

    static void register(Server s) {
        server = s;
        fundeds = new ArrayList<Funded>();
        orders = new LinkedHashMap<String, int[]>();
        reports = new ArrayList<String[]>();
        s.route("/api/activity/view", new Server.Handler() {
            public Object handle(Request r) {
                return fundedJson(funded(r), AccountApi.optionalUser(r));
            }
        });
        s.route("/api/activity/users", new Server.Handler() {
            public Object handle(Request r) {
                User viewer = AccountApi.optionalUser(r);
                List<Object> list = new ArrayList<Object>();
                for (int id : funded(r).joined) {
                    list.add(AccountApi.userJson(AccountApi.user(id), viewer));
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/activity/result", new Server.Handler() {
            public Object handle(Request r) {
                Funded f = funded(r);
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("id", f.id);
                json.put("end_time", f.lottery_time);
                json.put("user_counts", f.joined.size());
                List<String> wins = new ArrayList<String>();
                if (status(f) == 4) {
                    User winner = AccountApi.user(f.joined.get(winNumber(f) - 1));
                    wins.add(winner.name.isEmpty() ? winner.nick_name : winner.name);
                }
                json.put("wins", wins);
                return json;
            }
        });
        s.route("/api/activity/report", new Server.Handler() {
            public Object handle(Request r) {
                User user = AccountApi.requireUser(r);
                Funded f = funded(r);
                if (r.param("content").isEmpty()) {
                    throw new Fail(101, "请选择举报原因");
                }
                reports.add(new String[]{"" + f.id, "" + user.id, r.param("content")});
                return null;
            }
        });
        Server.Handler order = new Server.Handler() {
            public Object handle(Request r) {
                return order(r);
            }
        };
        s.route("/api/wxpay/activity_request", order);
        s.route("/api/alipay/activity_request", order);
        s.route("/api/activity/notify", new Server.Handler() {
            public Object handle(Request r) {
                int[] o = orders.remove(r.param("order_no"));
                if (o == null) {
                    throw new Fail(105, "订单不存在");
                }
                Funded f = fundeds.get(o[0] - 1);
                if (!f.joined.contains(o[1])) {
                    f.joined.add(o[1]);
                }
                return null;
            }
        });
        s.route("/api/site/sellers", new Server.Handler() {
            public Object handle(Request r) {
                return sellers(r);
            }
        });
    }

    /** Makes a crowdfunding item of this expert (times in seconds); returns its id. */
    public static int createFunded(User seller, String title, String price, String reward, long start,
                                   long end, long lottery, int min, int max) {
        Funded f = new Funded();
        f.id = fundeds.size() + 1;
        f.user_id = seller.id;
        f.title = title;
        f.price = price;
        f.reward = reward;
        f.content = "<p>" + title + "</p>";
        f.upfile = seller.upfile;
        f.start_time = start;
        f.end_time = end;
        f.lottery_time = lottery;
        f.min = min;
        f.max = max;
        fundeds.add(f);
        return f.id;
    }

    private static Funded funded(Request r) {
        int id = r.intParam("id", 0);
        if (id < 1 || id > fundeds.size()) {
            throw new Fail(105, "众筹不存在");
        }
        return fundeds.get(id - 1);
    }

    private static int status(Funded f) {
        long now = AccountApi.now();
        if (now < f.start_time) {
            return 0;
        }
        if (now < f.end_time) {
            return 1;
        }
        if (now < f.lottery_time) {
            return 2;
        }
        return f.joined.isEmpty() || f.joined.size() < f.min ? 3 : 4;
    }

    private static int winNumber(Funded f) {
        return (int) (f.lottery_time % f.joined.size()) + 1;
    }

    private static Map<String, Object> fundedJson(Funded f, User viewer) {
        User seller = AccountApi.user(f.user_id);
        int status = status(f);
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", f.id);
        json.put("user_id", f.user_id);
        json.put("user_name", seller.name.isEmpty() ? seller.nick_name : seller.name);
        json.put("id_auth", seller.id_auth);
        json.put("is_join", viewer != null && f.joined.contains(viewer.id) ? 1 : 0);
        json.put("price", f.price);
        json.put("title", f.title);
        json.put("type", 0);
        json.put("reward", f.reward);
        json.put("content", f.content);
        json.put("upfile", f.upfile);
        json.put("status", status);
        json.put("status_name", STATUS[status]);
        json.put("start_time", f.start_time);
        json.put("end_time", f.end_time);
        json.put("lottery_time", f.lottery_time);
        json.put("win_number", status == 4 ? winNumber(f) : 0);
        json.put("user_counts", f.joined.size());
        json.put("min", f.min);
        json.put("max", f.max);
        json.put("share_url", "http://127.0.0.1:" + server.port() + "/api/activity/view?id=" + f.id);
        return json;
    }

    private static Object order(Request r) {
        User user = AccountApi.requireUser(r);
        Funded f = funded(r);
        if (status(f) != 1) {
            throw new Fail(101, "众筹" + STATUS[status(f)] + "，不能参与");
        }
        if (f.joined.contains(user.id)) {
            throw new Fail(106, "您已参与该众筹");
        }
        if (f.max > 0 && f.joined.size() >= f.max) {
            throw new Fail(101, "参与人数已满");
        }
        String no = "A" + (++orderCount);
        orders.put(no, new int[]{f.id, user.id});
        server.log("PAY " + no + " " + f.price);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("order_no", no);
        info.put("notify_url", "http://127.0.0.1:" + server.port() + "/api/activity/notify");
        info.put("prepayid", "wx" + no);
        info.put("noncestr", no);
        info.put("sign", "");
        info.put("timestamp", "" + AccountApi.now());
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("info", info);
        return json;
    }

    /** The approved experts of one class (their industry), with the list of all classes as head. */
    private static Object sellers(Request r) {
        User viewer = AccountApi.optionalUser(r);
        String classId = r.param("class_id");
        List<Object> classes = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        String className = "";
        List<Object> list = new ArrayList<Object>();
        for (User u : AccountApi.users()) {
            if (u.user_type != 1 || u.sell_status != 1 || u.industry_id.isEmpty()) {
                continue;
            }
            if (!seen.contains(u.industry_id)) {
                seen.add(u.industry_id);
                Map<String, Object> type = new LinkedHashMap<String, Object>();
                type.put("id", classNumber(u.industry_id));
                type.put("name", ProfileApi.industryName(u.industry_id));
                type.put("upfile", "");
                classes.add(type);
            }
            if (classNumber(classId) >= 0 && classNumber(u.industry_id) == classNumber(classId)) {
                className = ProfileApi.industryName(u.industry_id);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("user_id", u.id);
                item.put("name", u.name.isEmpty() ? u.nick_name : u.name);
                item.put("upfile", u.upfile);
                item.put("user", AccountApi.userJson(u, viewer));
                list.add(item);
            }
        }
        Map<String, Object> head = new LinkedHashMap<String, Object>();
        head.put("current_id", classNumber(classId));
        head.put("id", classNumber(classId));
        head.put("name", className);
        head.put("list", classes);
        Map<String, Object> json = Server.page(r, list);
        json.put("head", head);
        return json;
    }

    private static int classNumber(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
