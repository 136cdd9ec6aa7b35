// Stand-in for the app's backend server (not available): home feeds, posts, follows, likes, questions, answers, asking and paying, my posts/comments.
// Posts come only from /topic/piccreate. A question is created when its WeChat order is paid: the
// payment service tells this server through /wxpay/notify (signed with PAY_KEY, the way WeChat
// signs its notifications), which only a test calls; or at once when it is paid from the balance
// (/question/question, debiting the asker). Watching an answer is free for its asker and
// answerer; others pay the onlookers price by WeChat or from their balance (AccountApi's wallet).
// An answer's id is its question's id. Status codes as in AccountApi, plus 110 balance too low.
package stubserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.AccountApi.User;

public class FeedApi {

    /** The key shared with the payment service; notifications are signed with it. */
    public static final String PAY_KEY = "laijianpaykey2016";
    /** What watching someone else's answer costs. */
    public static final double ONLOOKERS_PRICE = 1.0;
    /** How long an expert has to answer. */
    static final long ANSWER_TIME = 48 * 3600;

    static class Post {
        int id;
        User user;
        String title;
        String content;
        List<String> images = new ArrayList<String>();
        String imgWidth;
        String imgHeight;
        long time;
        int seq;
        Set<Integer> likes = new HashSet<Integer>();
    }

    static class Question {
        int id;
        Post post;
        User asker;
        User answerer;
        String content;
        int status;
        double price;
        long time;
        String img = "";
        String vod = "";
        long resolve;
        int answerSeq;
        boolean askerSaw, answererSaw;
        Set<Integer> likes = new HashSet<Integer>();
        Set<Integer> treads = new HashSet<Integer>();
        Set<Integer> onlookers = new HashSet<Integer>();
    }

    static class Order {
        String no;
        User user;
        double amount;
        boolean paid;
        Question question;
        Question look;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static Map<Integer, Post> posts;
    private static int lastPost;
    /** Counts posts and answers as they come, to order them when they share a second. */
    private static int seq;
    private static List<Question> questions;
    private static Map<String, Order> orders;
    private static Map<Integer, Set<Integer>> follows;
    private static Map<String, Integer> keywords;
    private static Server server;

    static void register(Server s) {
        server = s;
        posts = new LinkedHashMap<Integer, Post>();
        lastPost = 0;
        seq = 0;
        questions = new ArrayList<Question>();
        orders = new HashMap<String, Order>();
        follows = new HashMap<Integer, Set<Integer>>();
        keywords = new LinkedHashMap<String, Integer>();
        AccountApi.addUserFields(new AccountApi.UserFields() {
            public void add(User u, User viewer, Map<String, Object> json) {
                json.put("if_focus", follows(viewer, u) ? 1 : 0);
                json.put("share_count", following(u.id).size());
                int fans = 0;
                for (Set<Integer> set : follows.values()) {
                    fans += set.contains(u.id) ? 1 : 0;
                }
                json.put("fans_count", fans);
                if (viewer == u) {
                    json.putAll(counts(u));
                }
            }
        });

        s.html("/weixin/site/question", page("常见问题",
                "<h3>怎样向达人提问？</h3><p>在问答列表里点“提问”，写下问题，支付提问金额后，达人会在48小时内用视频回答。</p>"
                        + "<h3>怎样看别人的回答？</h3><p>提问者和回答者可以直接观看；其他人支付围观金额后即可观看。</p>"
                        + "<h3>达人超时未回答怎么办？</h3><p>超过48小时未回答的问题不再能回答。</p>"
                        + "<p>客服电话：<a href=\"tel:4000000000\">400-000-0000</a></p>"));
        s.html("/weixin/site/agreement", page("来见用户协议",
                "<p>欢迎使用来见。注册即表示您同意本协议。</p>"
                        + "<p>1. 您应保证注册信息真实，并妥善保管账号和密码。</p>"
                        + "<p>2. 您发布的图片、提问和回答应合法，不得侵犯他人权利。</p>"
                        + "<p>3. 提问金额和围观金额支付后计入回答者的收入，可按规定提现。</p>"));

        // ---- posts and feeds ----
        s.route("/api/topic/piccreate", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Post post = new Post();
                for (String id : r.param("upfile").split(",")) {
                    AccountApi.Attachment a = AccountApi.attachment(num(id));
                    if (a == null || a.user_id != me.id) {
                        throw new Fail(101, "请选择你喜欢的相片");
                    }
                    post.images.add(a.upfile);
                }
                post.id = ++lastPost;
                post.user = me;
                post.title = r.param("title");
                post.content = r.param("content");
                post.imgWidth = r.param("img_width");
                post.imgHeight = r.param("img_height");
                post.time = AccountApi.now();
                post.seq = ++seq;
                posts.put(post.id, post);
                return postJson(post, me);
            }
        });
        s.route("/api/topic/new", new Server.Handler() {
            public Object handle(Request r) {
                return feed(r, AccountApi.optionalUser(r), false);
            }
        });
        s.route("/api/topic/isfocus", new Server.Handler() {
            public Object handle(Request r) {
                return feed(r, AccountApi.requireUser(r), true);
            }
        });
        s.route("/api/topic/dianzan", new Server.Handler() {
            public Object handle(Request r) {
                post(r).likes.add(AccountApi.requireUser(r).id);
                return null;
            }
        });
        s.route("/api/topic/delete_dianzan", new Server.Handler() {
            public Object handle(Request r) {
                post(r).likes.remove(AccountApi.requireUser(r).id);
                return null;
            }
        });
        s.route("/api/question/my_friends", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                List<Object[]> rows = new ArrayList<Object[]>();
                for (Post p : posts.values()) {
                    if (p.user == me) {
                        Map<String, Object> json = new LinkedHashMap<String, Object>();
                        json.put("topic_id", p.id);
                        json.put("answer_id", 0);
                        json.put("content", p.content);
                        json.put("upfile", p.images);
                        json.put("thumbnails_urls", p.images);
                        json.put("attitudes_count", p.likes.size());
                        json.put("ques_number", visible(p, me).size());
                        json.put("type", 0);
                        json.put("create_time", p.time);
                        rows.add(new Object[]{p.seq, json});
                    }
                }
                for (Question q : questions) {
                    if (q.answerer == me && q.resolve > 0) {
                        Map<String, Object> json = new LinkedHashMap<String, Object>();
                        json.put("topic_id", q.post.id);
                        json.put("answer_id", q.id);
                        json.put("content", q.content);
                        json.put("upfile", new ArrayList<String>());
                        json.put("thumbnails_urls", new ArrayList<String>());
                        json.put("img", q.img);
                        json.put("vod", q.vod);
                        json.put("around_count", String.valueOf(q.onlookers.size()));
                        json.put("attitudes_count", q.likes.size());
                        json.put("ques_number", 0);
                        json.put("type", 1);
                        json.put("create_time", q.resolve);
                        rows.add(new Object[]{q.answerSeq, json});
                    }
                }
                Collections.sort(rows, new Comparator<Object[]>() {
                    public int compare(Object[] a, Object[] b) {
                        return (Integer) b[0] - (Integer) a[0];
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (Object[] row : rows) {
                    list.add(row[1]);
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/question/del_topic", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Post post = post(r);
                if (post.user != me) {
                    throw new Fail(101, "只能删除自己的发布");
                }
                for (Question q : questions) {
                    if (q.post == post) {
                        throw new Fail(101, "已有提问，不能删除");
                    }
                }
                posts.remove(post.id);
                return null;
            }
        });

        // ---- follows and profiles ----
        s.route("/api/fans/focus_user", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                User target = target(r);
                if (target == me) {
                    throw new Fail(101, "不能关注自己");
                }
                following(me.id).add(target.id);
                return null;
            }
        });
        s.route("/api/fans/delete_user", new Server.Handler() {
            public Object handle(Request r) {
                following(AccountApi.requireUser(r).id).remove(target(r).id);
                return null;
            }
        });
        // Fans of user_id. The profile screen sends the viewer as id and no token; my fans sends only the token.
        s.route("/api/fans/my", new Server.Handler() {
            public Object handle(Request r) {
                User owner = r.has("id") ? AccountApi.user(r.param("user_id")) : AccountApi.requireUser(r);
                User viewer = r.has("id") ? AccountApi.user(r.param("id")) : owner;
                if (owner == null) {
                    throw new Fail(105, "用户不存在");
                }
                List<Object> list = new ArrayList<Object>();
                for (User u : AccountApi.users()) {
                    if (follows(u, owner)) {
                        list.add(focusJson(u, viewer));
                    }
                }
                return Server.page(r, list);
            }
        });
        // Whom user_id follows, split by whether the viewer (id) follows them too.
        s.route("/api/fans/my_focus", new Server.Handler() {
            public Object handle(Request r) {
                User owner = AccountApi.user(r.param("user_id"));
                User viewer = AccountApi.user(r.param("id"));
                if (owner == null) {
                    throw new Fail(105, "用户不存在");
                }
                List<Object> not = new ArrayList<Object>();
                List<Object> yet = new ArrayList<Object>();
                for (int id : following(owner.id)) {
                    User u = AccountApi.user(id);
                    (follows(viewer, u) ? yet : not).add(focusJson(u, viewer));
                }
                Map<String, Object> json = Server.page(r, yet);
                json.remove("list");
                json.put("weiguanzhu", not);
                json.put("yiguanzhu", yet);
                return json;
            }
        });
        s.route("/api/user/view", new Server.Handler() {
            public Object handle(Request r) {
                User viewer = AccountApi.optionalUser(r);
                User owner = AccountApi.user(r.param("id"));
                if (owner == null) {
                    throw new Fail(105, "用户不存在");
                }
                List<Object> list = new ArrayList<Object>();
                for (Post p : newest(posts.values())) {
                    if (p.user == owner) {
                        Map<String, Object> json = postJson(p, viewer);
                        json.put("topic_id", String.valueOf(p.id));
                        json.put("attitudes_count", String.valueOf(p.likes.size()));
                        list.add(json);
                    }
                }
                Map<String, Object> json = AccountApi.userJson(owner, viewer);
                json.putAll(Server.page(r, list));
                return json;
            }
        });
        s.route("/api/site/search", new Server.Handler() {
            public Object handle(Request r) {
                String key = r.param("keyword");
                if (key.isEmpty()) {
                    throw new Fail(101, "请输入关键字");
                }
                Integer n = keywords.get(key);
                keywords.put(key, n == null ? 1 : n + 1);
                List<Object> users = new ArrayList<Object>();
                for (User u : AccountApi.users()) {
                    if (u.nick_name.contains(key) || u.name.contains(key)) {
                        users.add(AccountApi.userJson(u, null));
                    }
                }
                Map<String, Object> json = Server.page(r, new ArrayList<Object>());
                json.put("user", users);
                return json;
            }
        });
        s.route("/api/topic/hotsearch", new Server.Handler() {
            public Object handle(Request r) {
                List<String> list = new ArrayList<String>(keywords.keySet());
                Collections.sort(list, new Comparator<String>() {
                    public int compare(String a, String b) {
                        return keywords.get(b) - keywords.get(a);
                    }
                });
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("list", list.subList(0, Math.min(10, list.size())));
                return json;
            }
        });

        // ---- questions and answers ----
        s.route("/api/question/nanswer", new Server.Handler() {
            public Object handle(Request r) {
                User viewer = AccountApi.optionalUser(r);
                List<Object> list = new ArrayList<Object>();
                for (Question q : visible(post(r), viewer)) {
                    Map<String, Object> json = answerJson(q, viewer);
                    json.put("ques_id", q.asker.id);
                    json.put("ques", q.id);
                    json.put("nick_name", q.asker.nick_name);
                    json.put("upfile", q.asker.upfile);
                    json.put("create_time", q.time);
                    list.add(json);
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/question/index", new Server.Handler() {
            public Object handle(Request r) {
                User viewer = AccountApi.optionalUser(r);
                List<Question> answered = new ArrayList<Question>();
                for (Question q : questions) {
                    if (q.resolve > 0 && (q.status == 1 || q.asker == viewer || q.answerer == viewer)) {
                        answered.add(q);
                    }
                }
                Collections.sort(answered, new Comparator<Question>() {
                    public int compare(Question a, Question b) {
                        return b.answerSeq - a.answerSeq;
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (Question q : answered) {
                    Map<String, Object> json = answerJson(q, viewer);
                    json.put("answer_id", String.valueOf(q.id));
                    json.put("ques_id", String.valueOf(q.asker.id));
                    json.put("topic_id", String.valueOf(q.post.id));
                    json.put("answer", String.valueOf(q.answerer.id));
                    json.put("nick_name", q.answerer.nick_name);
                    json.put("askname", q.asker.nick_name);
                    json.put("position", q.answerer.position);
                    json.put("upfile", q.answerer.upfile);
                    json.put("create_time", String.valueOf(q.time));
                    json.put("resolve", q.resolve);
                    json.put("dianzan_count", String.valueOf(q.likes.size()));
                    json.put("is_focus", follows(viewer, q.answerer) ? 1 : 0);
                    json.put("iap_currency", "0");
                    json.put("onlookers", String.valueOf(q.onlookers.size()));
                    json.put("type", "0");
                    list.add(json);
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/question/dianzan", new Vote(true, true));
        s.route("/api/question/del_dianzan", new Vote(true, false));
        s.route("/api/question/tread", new Vote(false, true));
        s.route("/api/question/del_tread", new Vote(false, false));
        s.route("/api/question/my", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                List<Object> list = new ArrayList<Object>();
                for (Question q : newestQuestions()) {
                    if (q.asker == me) {
                        Map<String, Object> json = questionJson(q, q.answerer);
                        json.put("ques_id", q.answerer.id);
                        json.put("ques", q.id);
                        json.put("topic_id", q.post.id);
                        list.add(json);
                        q.askerSaw = q.askerSaw || q.resolve > 0;
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/question/my_answer", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                List<Object> list = new ArrayList<Object>();
                for (Question q : newestQuestions()) {
                    if (q.answerer == me) {
                        Map<String, Object> json = questionJson(q, q.asker);
                        json.put("ques_id", String.valueOf(q.asker.id));
                        json.put("ques", String.valueOf(q.id));
                        json.put("topic_id", String.valueOf(q.post.id));
                        json.put("iap_currency", 0);
                        json.put("type", 0);
                        list.add(json);
                        q.answererSaw = true;
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/question/read", new Server.Handler() {
            public Object handle(Request r) {
                return counts(AccountApi.optionalUser(r));
            }
        });
        s.route("/api/question/answer", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Question q = question(r.param("ques"));
                if (q.answerer != me) {
                    throw new Fail(101, "只能回答向你提的问题");
                }
                if (q.resolve > 0) {
                    throw new Fail(101, "这个问题已经回答过了");
                }
                if (AccountApi.now() > q.time + ANSWER_TIME) {
                    throw new Fail(101, "已超过回答期限");
                }
                Request.Upload img = r.file("img");
                Request.Upload vod = r.file("vod");
                if (img == null || vod == null || img.data.length == 0 || vod.data.length == 0) {
                    throw new Fail(101, "请先录制视频哦~~");
                }
                q.img = server.store(img);
                q.vod = server.store(vod);
                q.resolve = AccountApi.now();
                q.answerSeq = ++seq;
                AccountApi.credit(me, q.price, 1, q.asker.nick_name);
                return null;
            }
        });

        // ---- asking and paying ----
        s.route("/api/question/answer_price", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.requireUser(r);
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("answer_price", target(r, "answer_id").my_price);
                return json;
            }
        });
        s.route("/api/question/onlookers_price", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.requireUser(r);
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("onlookers_price", ONLOOKERS_PRICE);
                return json;
            }
        });
        s.route("/api/wxpay/create_order", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Question q = newQuestion(r, me);
                Order order = order(me, q.price);
                order.question = q;
                return payInfo(order);
            }
        });
        s.route("/api/question/question", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Question q = newQuestion(r, me);
                AccountApi.debit(me, q.price, 1, q.answerer.nick_name);
                ask(q);
                return null;
            }
        });
        s.route("/api/wxpay/create_onlookers", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Question q = answered(r);
                if (mayWatch(q, me)) {
                    throw new Fail(101, "您现在可以直接观看了~~");
                }
                Order order = order(me, ONLOOKERS_PRICE);
                order.look = q;
                return payInfo(order);
            }
        });
        s.route("/api/question/onlookers", new Server.Handler() {
            public Object handle(Request r) {
                User me = AccountApi.requireUser(r);
                Question q = answered(r);
                if (!mayWatch(q, me)) {
                    AccountApi.debit(me, ONLOOKERS_PRICE, 0, q.answerer.nick_name);
                    look(q, me);
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("pay_result", 1);
                json.put("around_count", String.valueOf(q.onlookers.size()));
                return json;
            }
        });
        // The payment service's notification of a paid order (WeChat style: out_trade_no, total_fee
        // in fen, result_code, sign = MD5 of the sorted fields and &key=PAY_KEY, upper case).
        s.route("/api/wxpay/notify", new Server.Handler() {
            public Object handle(Request r) {
                Order order = orders.get(r.param("out_trade_no"));
                if (order == null) {
                    throw new Fail(105, "订单不存在");
                }
                if (!sign(r.param("out_trade_no"), r.param("result_code"), r.param("total_fee")).equals(r.param("sign"))) {
                    throw new Fail(103, "签名错误");
                }
                if (r.intParam("total_fee", -1) != fen(order.amount)) {
                    throw new Fail(101, "金额不符");
                }
                if (r.param("result_code").equals("SUCCESS") && !order.paid) {
                    order.paid = true;
                    if (order.question != null) {
                        ask(order.question);
                    } else {
                        look(order.look, order.user);
                    }
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("return_code", "SUCCESS");
                return json;
            }
        });
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    /** The sign the payment service puts on a notification. */
    public static String sign(String orderNo, String resultCode, String totalFee) {
        // Only out_trade_no, result_code and total_fee go into the signed text. WeChat Pay's own
        // notification sign covers every non-empty field the notification carries. So a
        // notification sent by WeChat itself would not match what /wxpay/notify checks here.
        String text = "out_trade_no=" + orderNo + "&result_code=" + resultCode + "&total_fee=" + totalFee + "&key=" + PAY_KEY;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int fen(double yuan) {
        return (int) Math.round(yuan * 100);
    }

    // ---- inner workings ----

    private static class Vote implements Server.Handler {
        final boolean like;
        final boolean add;

        Vote(boolean like, boolean add) {
            this.like = like;
            this.add = add;
        }

        public Object handle(Request r) {
            User me = AccountApi.requireUser(r);
            Question q = answered(r);
            (like ? q.likes : q.treads).remove(me.id);
            if (add) {
                (like ? q.likes : q.treads).add(me.id);
                (like ? q.treads : q.likes).remove(me.id);
            }
            return null;
        }
    }

    private static Map<String, Object> feed(Request r, User viewer, boolean followedOnly) {
        List<Object> list = new ArrayList<Object>();
        for (Post p : newest(posts.values())) {
            if (!followedOnly || follows(viewer, p.user)) {
                list.add(postJson(p, viewer));
            }
        }
        return Server.page(r, list);
    }

    /** A post as the feeds read it: NewHot and Hot at once (api.md §2.5). */
    private static Map<String, Object> postJson(Post p, User viewer) {
        List<Question> qs = visible(p, viewer);
        List<Object> pics = new ArrayList<Object>();
        for (String url : p.images) {
            pics.add(Collections.singletonMap("thumbnail_pic", url));
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("topic_id", p.id);
        json.put("user_id", p.user.id);
        json.put("title", p.title);
        json.put("content", p.content);
        json.put("ques_content", qs.isEmpty() ? "" : qs.get(0).content);
        json.put("ques_number", String.valueOf(qs.size()));
        json.put("attitudes_count", p.likes.size());
        json.put("dianzan", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
        json.put("is_focus", follows(viewer, p.user) ? "1" : "0");
        json.put("created_at", p.time);
        json.put("create_time", p.time);
        json.put("reposts_count", "0");
        json.put("order_count", 0);
        json.put("comment_count", 0);
        json.put("upfile", p.images.isEmpty() ? "" : p.images.get(0));
        json.put("img_width", p.imgWidth);
        json.put("img_height", p.imgHeight);
        json.put("ceshitupianid", "");
        json.put("thumbnails_urls", p.images);
        json.put("pic_urls", pics);
        json.put("user", AccountApi.userJson(p.user, viewer));
        return json;
    }

    /** The answer part every answer list shares; vod is left out while unanswered (the app tells rows apart by it). */
    private static Map<String, Object> answerJson(Question q, User viewer) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("answer_id", q.id);
        json.put("content", q.content);
        json.put("img", q.img);
        if (q.resolve > 0) {
            json.put("vod", q.vod);
        }
        json.put("attitudes_count", q.likes.size());
        json.put("tread_count", q.treads.size());
        json.put("around_count", q.onlookers.size());
        json.put("is_dianzan", viewer != null && q.likes.contains(viewer.id) ? 1 : 0);
        json.put("is_tread", viewer != null && q.treads.contains(viewer.id) ? 1 : 0);
        json.put("is_around", mayWatch(q, viewer) ? 1 : 0);
        return json;
    }

    /** A question in the asker's or answerer's list, showing the other side. */
    private static Map<String, Object> questionJson(Question q, User other) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("content", q.content);
        json.put("vod", q.vod);
        json.put("img", q.img);
        json.put("topic_title", q.post.title.isEmpty() ? q.post.content : q.post.title);
        json.put("create_time", q.time);
        json.put("price", String.format("%.2f", q.price));
        json.put("nick_name", other.nick_name);
        json.put("upfile", other.upfile);
        json.put("resolve", q.resolve);
        json.put("final_time", q.time + ANSWER_TIME);
        json.put("is_answer", q.resolve > 0 ? 1 : 0);
        return json;
    }

    private static Map<String, Object> focusJson(User u, User viewer) {
        Map<String, Object> json = AccountApi.userJson(u, viewer);
        json.put("status", follows(viewer, u) ? 1 : 0);
        json.put("is_focus", follows(viewer, u) ? 1 : 0);
        return json;
    }

    /** Unseen news: answers to my questions, and questions put to me still waiting for me. */
    private static Map<String, Object> counts(User u) {
        int answered = 0, asked = 0;
        for (Question q : questions) {
            answered += q.asker == u && q.resolve > 0 && !q.askerSaw ? 1 : 0;
            asked += q.answerer == u && q.resolve == 0 && !q.answererSaw ? 1 : 0;
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("answer_me_count", answered);
        json.put("ask_me_count", asked);
        return json;
    }

    /** The asker and the answerer watch free; everyone else once they paid. */
    static boolean mayWatch(Question q, User u) {
        return u != null && (q.asker == u || q.answerer == u || q.onlookers.contains(u.id));
    }

    /** Private questions are seen only by their asker and answerer. Newest first. */
    private static List<Question> visible(Post p, User viewer) {
        List<Question> list = new ArrayList<Question>();
        for (Question q : newestQuestions()) {
            if (q.post == p && (q.status == 1 || q.asker == viewer || q.answerer == viewer)) {
                list.add(q);
            }
        }
        return list;
    }

    /** The asker's question to a post's author, checked; asked once it is paid. */
    private static Question newQuestion(Request r, User me) {
        User answerer = target(r, "answer_id");
        Post post = post(r);
        if (answerer == me) {
            throw new Fail(101, "你不能向自己提问~~");
        }
        if (post.user != answerer) {
            throw new Fail(101, "只能向发布者提问");
        }
        if (r.param("content").isEmpty()) {
            throw new Fail(101, "问题描述不能为空~~");
        }
        Question q = new Question();
        q.post = post;
        q.asker = me;
        q.answerer = answerer;
        q.content = r.param("content");
        q.status = r.intParam("status", 1) == 0 ? 0 : 1;
        q.price = answerer.my_price;
        return q;
    }

    /** A paid question reaches its answerer. */
    private static void ask(Question q) {
        q.id = questions.size() + 1;
        q.time = AccountApi.now();
        questions.add(q);
    }

    private static void look(Question q, User u) {
        q.onlookers.add(u.id);
        AccountApi.credit(q.answerer, ONLOOKERS_PRICE, 0, u.nick_name);
    }

    private static Order order(User u, double amount) {
        Order order = new Order();
        order.no = "LJ" + AccountApi.now() + (orders.size() + 1);
        order.user = u;
        order.amount = amount;
        orders.put(order.no, order);
        server.log("WXPAY " + order.no + " " + fen(amount));
        return order;
    }

    private static Map<String, Object> payInfo(Order order) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        // The prepayid, noncestr and sign are random in this stub. WeChat Pay issues the prepay id
        // from its unified order call, and an app payment's sign is an MD5 over these pay fields
        // plus the key. This sign is computed from nothing and checks against nothing.
        json.put("prepayid", "wx" + new BigInteger(80, RANDOM).toString(16));
        json.put("noncestr", new BigInteger(80, RANDOM).toString(16));
        json.put("sign", new BigInteger(128, RANDOM).toString(16).toUpperCase());
        json.put("timestamp", String.valueOf(AccountApi.now()));
        json.put("notify_url", "http://127.0.0.1:" + server.port() + "/api/wxpay/notify");
        json.put("order_no", order.no);
        return json;
    }

    static boolean follows(User follower, User followee) {
        return follower != null && followee != null && following(follower.id).contains(followee.id);
    }

    private static Set<Integer> following(int id) {
        Set<Integer> set = follows.get(id);
        if (set == null) {
            set = new HashSet<Integer>();
            follows.put(id, set);
        }
        return set;
    }

    private static List<Post> newest(java.util.Collection<Post> all) {
        List<Post> list = new ArrayList<Post>(all);
        Collections.reverse(list);
        return list;
    }

    private static List<Question> newestQuestions() {
        List<Question> list = new ArrayList<Question>(questions);
        Collections.reverse(list);
        return list;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Post post(Request r) {
        Post post = posts.get(num(r.param("topic_id")));
        if (post == null) {
            throw new Fail(105, "内容不存在或已删除");
        }
        return post;
    }

    private static Question question(String id) {
        for (Question q : questions) {
            if (String.valueOf(q.id).equals(id)) {
                return q;
            }
        }
        throw new Fail(105, "问题不存在");
    }

    private static Question answered(Request r) {
        Question q = question(r.param("answer_id"));
        if (q.resolve == 0) {
            throw new Fail(105, "还没有回答");
        }
        return q;
    }

    private static User target(Request r) {
        return target(r, "id");
    }

    private static User target(Request r, String field) {
        User u = AccountApi.user(r.param(field));
        if (u == null) {
            throw new Fail(105, "用户不存在");
        }
        return u;
    }
}
