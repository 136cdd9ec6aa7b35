// Stand-in for the app's backend server (not available): the account area. Users and their tokens,
// SMS codes (made here and written to the server's log as "SMS <phone> <type> <code>" instead of
// being sent), login, registration, password reset and change, phone change, third-party binding,
// the profile, uploads, feedback and the region catalogue, and WeChat's code-for-token endpoint (a
// bare route, outside the envelope); plus the helpers every area uses:
// requireUser / optionalUser, userJson, and the wallet (balance, credit / debit with money records).
// Status codes: 101 bad input, 102 not logged in, 103 wrong code or password, 105 not found,
// 106 already taken, 108 token does not match (the app's re-login dialog), 110 balance too low.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AccountApi {

    public static final int WECHAT = 0;
    public static final int QQ = 1;
    public static final int WEIBO = 2;

    /** A user as the server keeps it. */
    public static class User {
        public int id;
        public String telephone = "";
        public String password = "";
        public String pay_password = "";
        public String token = "";
        public String nick_name = "";
        public String name = "";
        public String position = "";
        public String about_me = "";
        public String sign = "";
        public String id_auth = "";
        public String industry_id = "";
        public String industry = "";
        public String city_id = "";
        public String city = "";
        public String upfile = "";
        public int sex;
        public int user_type;
        public int sell_status;
        public int status = 1;
        public int is_wanshan;
        public int client_system;
        public String channel_id = "";
        public double my_price;
        public long create_time;
        public long first_login;
        public long last_login_time;
        public long sell_apply_time;
        public double balance;
        /** third-party type (WECHAT, QQ, WEIBO) -> openid */
        public final Map<Integer, String> binds = new HashMap<Integer, String>();
    }

    /** One line of a user's money history. */
    public static class MoneyRecord {
        public int user_id;
        public double money;
        /** 0 expense, 1 income */
        public int type;
        /** 0 onlookers, 1 question, 2 withdrawal (as the app names them) */
        public int pay_item;
        /** the counterparty's name */
        public String name;
        public long create_time;
    }

    /** An uploaded file. type: 0 topic image, 1 avatar, 2-4 ID card pictures. */
    public static class Attachment {
        public int id;
        public int user_id;
        public String upfile;
        public int type;
    }

    /** Lets another area add its own fields (counts, follow state...) to every user object. */
    public interface UserFields {
        void add(User user, User viewer, Map<String, Object> json);
    }

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final List<String> CODE_TYPES = Arrays.asList("reg", "find", "pay_password", "change_telephone");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Map<Integer, User> users;
    private static Map<String, String> codes;
    private static Set<String> wechatCodes;
    private static Map<String, Integer> phoneHashes;
    private static List<MoneyRecord> records;
    private static List<Attachment> attachments;
    private static List<String[]> feedback;
    private static List<UserFields> userFields;
    private static Server server;

    static void register(Server s) {
        server = s;
        users = new LinkedHashMap<Integer, User>();
        codes = new HashMap<String, String>();
        wechatCodes = new HashSet<String>();
        phoneHashes = new HashMap<String, Integer>();
        records = new ArrayList<MoneyRecord>();
        attachments = new ArrayList<Attachment>();
        feedback = new ArrayList<String[]>();
        userFields = new ArrayList<UserFields>();

        s.route("/api/user/sendsms", new Server.Handler() {
            public Object handle(Request r) {
                return sendCode(r);
            }
        });
        s.route("/api/user/check_code", new Server.Handler() {
            public Object handle(Request r) {
                checkCode(r.param("telephone"), r.param("code"), "find", "pay_password");
                return null;
            }
        });
        s.route("/api/user/register", new Server.Handler() {
            public Object handle(Request r) {
                return register(r);
            }
        });
        s.route("/api/user/login", new Server.Handler() {
            public Object handle(Request r) {
                return login(r);
            }
        });
        s.route("/api/user/rest_password", new Server.Handler() {
            public Object handle(Request r) {
                return resetPassword(r);
            }
        });
        s.route("/api/user/password", new Server.Handler() {
            public Object handle(Request r) {
                return changePassword(r);
            }
        });
        s.route("/api/user/change_telephone_password", new Server.Handler() {
            public Object handle(Request r) {
                return checkOldPhone(r);
            }
        });
        s.route("/api/user/change_telephone", new Server.Handler() {
            public Object handle(Request r) {
                return changePhone(r);
            }
        });
        s.route("/api/user/perfect", new Server.Handler() {
            public Object handle(Request r) {
                return perfect(r);
            }
        });
        s.route("/api/user/logout", new Server.Handler() {
            public Object handle(Request r) {
                requireUser(r).token = "";
                return null;
            }
        });
        s.route("/api/user/user_info", new Server.Handler() {
            public Object handle(Request r) {
                User user = requireUser(r);
                Map<String, Object> json = userJson(user, user);
                putIfAbsent(json, "answer_me_count", 0);
                putIfAbsent(json, "ask_me_count", 0);
                return json;
            }
        });
        s.route("/api/user/balance", new Server.Handler() {
            public Object handle(Request r) {
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("balance", balance(requireUser(r)));
                return json;
            }
        });
        s.route("/api/connect/login", new Server.Handler() {
            public Object handle(Request r) {
                return thirdLogin(r);
            }
        });
        // WeChat's code-for-token endpoint (the app's "laijian.wechat.token.url"): the WeChat client
        // stand-in issues one-time codes "<nonce>.<account>", and each account has one openid here.
        s.bareRoute("/sns/oauth2/access_token", new Server.Handler() {
            public Object handle(Request r) {
                String code = r.param("code");
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                // Unlike WeChat's endpoint, which also checks appid, secret and grant_type and
                // lets a code lapse after a few minutes, this stub reads only the code. A code is
                // accepted once if it has text before its first dot and never expires:
                // "ab12.wechat-user" passes the first time, then gives 40029 on reuse, and ".x" is
                // refused at once.
                if (code.indexOf('.') <= 0 || !wechatCodes.add(code)) {
                    json.put("errcode", 40029);
                    json.put("errmsg", "invalid code");
                    return json;
                }
                json.put("access_token", token());
                json.put("expires_in", 7200);
                json.put("refresh_token", token());
                // WeChat issues an opaque openid that cannot be read from the code. Here the
                // openid is built from the text after the first dot, so "ab12.wechat-user" gives
                // "wx_wechat-user", and every code for one account maps to the same user.
                json.put("openid", "wx_" + code.substring(code.indexOf('.') + 1));
                json.put("scope", "snsapi_userinfo");
                return json;
            }
        });
        s.route("/api/connect/bind", new Server.Handler() {
            public Object handle(Request r) {
                return bind(r);
            }
        });
        s.route("/api/connect/delete", new Server.Handler() {
            public Object handle(Request r) {
                return unbind(r);
            }
        });
        s.route("/api/connect/check", new Server.Handler() {
            public Object handle(Request r) {
                User user = requireUser(r);
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("weixin", user.binds.containsKey(WECHAT) ? 1 : 0);
                json.put("weibo", user.binds.containsKey(WEIBO) ? 1 : 0);
                json.put("qq", user.binds.containsKey(QQ) ? 1 : 0);
                return json;
            }
        });
        s.route("/api/attachment/upload", new Server.Handler() {
            public Object handle(Request r) {
                User user = requireUser(r);
                Request.Upload upload = r.file("upfile");
                if (upload == null || upload.data.length == 0) {
                    throw new Fail(101, "请选择图片");
                }
                Attachment attachment = store(user, upload, r.intParam("type", 0));
                if (attachment.type == 1) {
                    user.upfile = attachment.upfile;
                }
                return attachmentJson(attachment);
            }
        });
        s.route("/api/attachment/uploads", new Server.Handler() {
            public Object handle(Request r) {
                User user = requireUser(r);
                List<Request.Upload> uploads = r.files.get("upfiles[]");
                if (uploads == null || uploads.isEmpty()) {
                    throw new Fail(101, "请选择图片");
                }
                List<Object> success = new ArrayList<Object>();
                for (Request.Upload upload : uploads) {
                    success.add(attachmentJson(store(user, upload, 0)));
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("success", success);
                return json;
            }
        });
        s.route("/api/feedback/create", new Server.Handler() {
            public Object handle(Request r) {
                User user = optionalUser(r);
                String content = r.param("content");
                if (content.isEmpty()) {
                    throw new Fail(101, "请输入您的意见或建议");
                }
                feedback.add(new String[]{user == null ? "" : String.valueOf(user.id), content});
                server.log("FEEDBACK " + (user == null ? "guest" : user.id) + " " + content);
                return null;
            }
        });
        s.route("/api/site/proCity", new Server.Handler() {
            public Object handle(Request r) {
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("list", regions());
                return json;
            }
        });
    }

    // ---- helpers for every area ----

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The calling user: 102 when the call is anonymous, 108 when a token is sent that does not match. */
    public static User requireUser(Request r) {
        User user = optionalUser(r);
        if (user == null) {
            throw new Fail(102, "请先登录");
        }
        return user;
    }

    /** The calling user, or null for a guest; 108 when a token is sent that does not match. */
    public static User optionalUser(Request r) {
        String id = r.param("user_id");
        String token = r.param("auth_token");
        if (id.isEmpty() || token.isEmpty()) {
            return null;
        }
        User user = user(id);
        if (user == null || user.token.isEmpty() || !user.token.equals(token)) {
            throw new Fail(108, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user with this id, or null. */
    public static User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static User user(int id) {
        return users.get(id);
    }

    public static List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public static void addUserFields(UserFields fields) {
        userFields.add(fields);
    }

    /** A user object as the app reads it (api.md §2.5); the phone only for the user itself. */
    public static Map<String, Object> userJson(User u, User viewer) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        boolean self = viewer != null && viewer.id == u.id;
        json.put("id", u.id);
        json.put("user_id", u.id);
        json.put("telephone", self ? u.telephone : "");
        json.put("nick_name", u.nick_name);
        json.put("name", u.name.isEmpty() ? u.nick_name : u.name);
        json.put("sex", u.sex);
        json.put("city_id", u.city_id);
        json.put("city", u.city);
        json.put("position", u.position);
        json.put("about_me", u.about_me);
        json.put("sign", u.sign);
        json.put("id_auth", u.id_auth);
        json.put("industry_id", u.industry_id);
        json.put("industry", u.industry);
        json.put("upfile", u.upfile);
        json.put("user_type", u.user_type);
        json.put("sell_status", u.sell_status);
        json.put("status", u.status);
        json.put("have_pay_password", u.pay_password.isEmpty() ? 0 : 1);
        json.put("my_price", u.my_price);
        json.put("is_wanshan", u.is_wanshan);
        json.put("client_system", u.client_system);
        json.put("create_time", u.create_time);
        json.put("first_login", u.first_login);
        json.put("last_login_time", u.last_login_time);
        json.put("sell_apply_time", u.sell_apply_time);
        json.put("sell_approve_time", 0);
        json.put("sell_freeze_time", 0);
        json.put("freeze_time", 0);
        json.put("update_time", 0);
        json.put("class_id", 0);
        json.put("class_name", "");
        json.put("title", "");
        json.put("intro", "");
        json.put("m_note", "");
        json.put("source", "");
        json.put("address", "");
        json.put("cyvabex_id", String.valueOf(u.id));
        json.put("cyvabex_pd", "");
        json.put("share_url", "");
        json.put("if_focus", 0);
        json.put("share_count", 0);
        json.put("fans_count", 0);
        json.put("order_count", 0);
        json.put("comment_count", 0);
        for (UserFields fields : userFields) {
            fields.add(u, viewer, json);
        }
        return json;
    }

    public static double balance(User u) {
        return u.balance;
    }

    /** Adds money to the user's balance and writes an income line. */
    public static void credit(User u, double money, int payItem, String name) {
        u.balance += money;
        addRecord(u, money, 1, payItem, name);
    }

    /** Takes money from the user's balance (110 when it is too low) and writes an expense line. */
    public static void debit(User u, double money, int payItem, String name) {
        if (money > u.balance + 1e-9) {
            throw new Fail(110, "余额不足");
        }
        u.balance -= money;
        addRecord(u, money, 0, payItem, name);
    }

    /** Checks the code sent to this phone for the type (101 empty, 103 wrong) and uses it up. */
    public static void useCode(String phone, String code, String type) {
        codes.remove(checkCode(phone, code, type));
    }

    /** The user's money history, newest first. */
    public static List<MoneyRecord> records(User u) {
        List<MoneyRecord> list = new ArrayList<MoneyRecord>();
        for (MoneyRecord record : records) {
            if (record.user_id == u.id) {
                list.add(0, record);
            }
        }
        return list;
    }

    public static Attachment attachment(int id) {
        for (Attachment attachment : attachments) {
            if (attachment.id == id) {
                return attachment;
            }
        }
        return null;
    }

    public static List<Attachment> attachments(User u) {
        List<Attachment> list = new ArrayList<Attachment>();
        for (Attachment attachment : attachments) {
            if (attachment.user_id == u.id) {
                list.add(attachment);
            }
        }
        return list;
    }

    public static Map<String, Object> attachmentJson(Attachment a) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", a.id);
        json.put("upfile", a.upfile);
        json.put("type", a.type);
        return json;
    }

    // ---- endpoints ----

    private static Object sendCode(Request r) {
        String phone = r.param("telephone");
        String type = r.param("type");
        checkPhone(phone);
        if (!CODE_TYPES.contains(type)) {
            throw new Fail(101, "验证码类型错误");
        }
        User owner = byPhone(phone);
        if (type.equals("reg") && owner != null) {
            throw new Fail(106, "该手机号已注册");
        }
        if (!type.equals("reg") && owner == null) {
            throw new Fail(105, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone + " " + type, code);
        server.log("SMS " + phone + " " + type + " " + code);
        return null;
    }

    private static Object register(Request r) {
        String phone = r.param("telephone");
        checkPhone(phone);
        if (byPhone(phone) != null) {
            throw new Fail(106, "该手机号已注册");
        }
        String code = checkCode(phone, r.param("code"), "reg");
        checkNewPassword(r.param("password"), r.param("rep_password"));
        User user = new User();
        user.id = users.size() + 1;
        user.telephone = phone;
        user.password = r.param("password");
        user.create_time = now();
        users.put(user.id, user);
        codes.remove(code);
        return startSession(user, r);
    }

    private static Object login(Request r) {
        String phone = r.param("telephone");
        if (phone.isEmpty()) {
            throw new Fail(101, "请输入手机号码");
        }
        User user = byPhone(phone);
        if (user == null) {
            throw new Fail(105, "该手机号未注册");
        }
        if (user.password.isEmpty() || !user.password.equals(r.param("password"))) {
            throw new Fail(103, "密码错误");
        }
        return startSession(user, r);
    }

    private static Object resetPassword(Request r) {
        String phone = r.param("telephone");
        User user = byPhone(phone);
        if (user == null) {
            throw new Fail(105, "该手机号未注册");
        }
        String code = checkCode(phone, r.param("code"), "find", "pay_password");
        checkNewPassword(r.param("password"), r.param("rep_password"));
        user.password = r.param("password");
        user.token = "";
        codes.remove(code);
        return null;
    }

    private static Object changePassword(Request r) {
        User user = requireUser(r);
        if (!user.password.equals(r.param("password"))) {
            throw new Fail(103, "原密码错误");
        }
        checkNewPassword(r.param("new_password"), r.param("rep_password"));
        if (user.password.equals(r.param("new_password"))) {
            throw new Fail(101, "修改密码和旧密码不能一样");
        }
        user.password = r.param("new_password");
        return null;
    }

    /** Step one of changing the phone: the login password and a code sent to the old phone give a hash. */
    private static Object checkOldPhone(Request r) {
        User user = requireUser(r);
        if (!user.telephone.equals(r.param("telephone"))) {
            throw new Fail(101, "手机号码不正确");
        }
        if (!user.password.equals(r.param("password"))) {
            throw new Fail(103, "登录密码错误");
        }
        String code = checkCode(user.telephone, r.param("code"), "change_telephone");
        codes.remove(code);
        String hash = token();
        phoneHashes.put(hash, user.id);
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("hash", hash);
        return json;
    }

    /** Step two: the hash and a code sent to the new phone move the account to it. */
    private static Object changePhone(Request r) {
        User user = requireUser(r);
        Integer owner = phoneHashes.get(r.param("hash"));
        if (owner == null || owner != user.id) {
            throw new Fail(103, "请先验证原手机号码");
        }
        String phone = r.param("telephone");
        checkPhone(phone);
        if (byPhone(phone) != null) {
            throw new Fail(106, "该手机号已注册");
        }
        String code = checkCode(phone, r.param("code"), "reg");
        codes.remove(code);
        phoneHashes.remove(r.param("hash"));
        user.telephone = phone;
        return null;
    }

    /** Changes only the profile keys that were sent. */
    private static Object perfect(Request r) {
        User user = requireUser(r);
        if (r.has("telephone")) {
            String phone = r.param("telephone");
            checkPhone(phone);
            User owner = byPhone(phone);
            if (owner != null && owner != user) {
                throw new Fail(106, "该手机号已注册");
            }
            codes.remove(checkCode(phone, r.param("code"), "reg"));
            user.telephone = phone;
        }
        if (r.has("nick_name")) {
            if (r.param("nick_name").isEmpty()) {
                throw new Fail(101, "请输入昵称");
            }
            user.nick_name = r.param("nick_name");
        }
        if (r.has("sex")) {
            int sex = r.intParam("sex", -1);
            if (sex != 0 && sex != 1) {
                throw new Fail(101, "请选择性别");
            }
            user.sex = sex;
        }
        if (r.has("city_id")) {
            String city = cityName(r.param("city_id"));
            if (city == null) {
                throw new Fail(101, "请选择居住地");
            }
            user.city_id = r.param("city_id");
            user.city = city;
        }
        if (r.has("my_price")) {
            double price = r.doubleParam("my_price", -1);
            if (price < 0) {
                throw new Fail(101, "价格不正确");
            }
            user.my_price = price;
        }
        if (r.has("upfile")) {
            user.upfile = r.param("upfile");
        }
        if (r.has("about_me")) {
            user.about_me = r.param("about_me");
        }
        if (r.has("position")) {
            user.position = r.param("position");
        }
        if (r.has("id_auth")) {
            user.id_auth = r.param("id_auth");
        }
        if (r.has("industry_id")) {
            user.industry_id = r.param("industry_id");
        }
        if (!user.nick_name.isEmpty()) {
            user.is_wanshan = 1;
        }
        return userJson(user, user);
    }

    /** Signs in by a third-party account; an account seen for the first time gets a new user. */
    private static Object thirdLogin(Request r) {
        String openid = r.param("openid");
        int type = thirdType(r);
        if (openid.isEmpty()) {
            throw new Fail(101, "授权失败");
        }
        User user = byOpenid(type, openid);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.create_time = now();
            user.binds.put(type, openid);
            users.put(user.id, user);
        }
        return startSession(user, r);
    }

    private static Object bind(Request r) {
        User user = requireUser(r);
        String openid = r.param("openid");
        int type = thirdType(r);
        if (openid.isEmpty()) {
            throw new Fail(101, "授权失败");
        }
        User owner = byOpenid(type, openid);
        if (owner != null && owner != user) {
            throw new Fail(106, "该账号已绑定其他用户");
        }
        user.binds.put(type, openid);
        return null;
    }

    private static Object unbind(Request r) {
        User user = requireUser(r);
        int type = thirdType(r);
        if (!user.binds.containsKey(type)) {
            throw new Fail(105, "尚未绑定");
        }
        if (user.telephone.isEmpty() && user.binds.size() == 1) {
            throw new Fail(101, "请先绑定手机号码");
        }
        user.binds.remove(type);
        return null;
    }

    // ---- inner workings ----

    private static Object startSession(User user, Request r) {
        user.token = token();
        long now = now();
        if (user.first_login == 0) {
            user.first_login = now;
        }
        user.last_login_time = now;
        if (r.has("channel_id")) {
            user.channel_id = r.param("channel_id");
        }
        user.client_system = r.intParam("client_system", user.client_system);
        Map<String, Object> json = userJson(user, user);
        json.put("auth_token", user.token);
        return json;
    }

    private static String token() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static void checkPhone(String phone) {
        if (phone.isEmpty()) {
            throw new Fail(101, "请输入手机号码");
        }
        if (!PHONE.matcher(phone).matches()) {
            throw new Fail(101, "手机号码格式不正确");
        }
    }

    private static void checkNewPassword(String password, String repeat) {
        if (password.length() < 6) {
            throw new Fail(101, "密码长度不得小于6位");
        }
        if (!password.equals(repeat)) {
            throw new Fail(101, "两次输入的密码不一样");
        }
    }

    /** Checks the code kept for this phone under one of the types; returns its key. */
    private static String checkCode(String phone, String code, String... types) {
        if (code.isEmpty()) {
            throw new Fail(101, "请输入验证码");
        }
        for (String type : types) {
            String key = phone + " " + type;
            if (code.equals(codes.get(key))) {
                return key;
            }
        }
        throw new Fail(103, "验证码错误");
    }

    private static int thirdType(Request r) {
        int type = r.intParam("type", -1);
        if (type != WECHAT && type != QQ && type != WEIBO) {
            throw new Fail(101, "第三方类型错误");
        }
        return type;
    }

    private static User byPhone(String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (user.telephone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static User byOpenid(int type, String openid) {
        for (User user : users.values()) {
            if (openid.equals(user.binds.get(type))) {
                return user;
            }
        }
        return null;
    }

    private static Attachment store(User user, Request.Upload upload, int type) {
        Attachment attachment = new Attachment();
        attachment.id = attachments.size() + 1;
        attachment.user_id = user.id;
        attachment.type = type;
        attachment.upfile = server.store(upload);
        attachments.add(attachment);
        return attachment;
    }

    private static void addRecord(User u, double money, int type, int payItem, String name) {
        MoneyRecord record = new MoneyRecord();
        record.user_id = u.id;
        record.money = money;
        record.type = type;
        record.pay_item = payItem;
        record.name = name == null ? "" : name;
        record.create_time = now();
        records.add(record);
    }

    private static void putIfAbsent(Map<String, Object> json, String key, Object value) {
        if (!json.containsKey(key)) {
            json.put(key, value);
        }
    }

    // ---- the region catalogue: provinces and their cities (fixed reference data) ----

    private static final String[][] REGIONS = {
            {"11", "北京", "1101", "北京"},
            {"31", "上海", "3101", "上海"},
            {"32", "江苏", "3201", "南京", "3205", "苏州", "3202", "无锡"},
            {"33", "浙江", "3301", "杭州", "3302", "宁波", "3303", "温州"},
            {"44", "广东", "4401", "广州", "4403", "深圳", "4404", "珠海"},
            {"51", "四川", "5101", "成都", "5107", "绵阳"},
    };

    private static List<Object> regions() {
        List<Object> list = new ArrayList<Object>();
        for (String[] region : REGIONS) {
            Map<String, Object> province = new LinkedHashMap<String, Object>();
            province.put("id", region[0]);
            province.put("name", region[1]);
            List<Object> citys = new ArrayList<Object>();
            for (int i = 2; i < region.length; i += 2) {
                Map<String, Object> city = new LinkedHashMap<String, Object>();
                city.put("id", region[i]);
                city.put("name", region[i + 1]);
                citys.add(city);
            }
            province.put("citys", citys);
            list.add(province);
        }
        return list;
    }

    /** The city's name for its id, or null. */
    public static String cityName(String cityId) {
        for (String[] region : REGIONS) {
            for (int i = 2; i < region.length; i += 2) {
                if (region[i].equals(cityId)) {
                    return region[i + 1];
                }
            }
        }
        return null;
    }
}
