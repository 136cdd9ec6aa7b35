// Stand-in for the app's backend server (not available): topics, time slots, appointments
// (bespeak), orders, reviews, notices and topic followers. An order is paid only when the
// payment service tells this server so, through /api/wxpay/topic_notify (signed; called by tests only).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TopicApi {

    static class Topic {
        int id, userId, status;
        String title, content, upfile;
        long createTime, updateTime;
        final Set<Integer> followers = new LinkedHashSet<Integer>();
    }

    static class Slot {
        int id, topicId, number, length, qid;
        long time;
        double price;
    }

    static class Bespeak {
        int qid, buyerId, sellerId, topicId, length, status, slotId;
        String title, remarks;
        double price;
        long time;
    }

    static class Order {
        int id, buyerId, slotId, status;
        String orderNo;
        long createTime;
    }

    static class Comment {
        int id, userId, star;
        Order order;
        String content;
        long createTime;
    }

    static class Notice {
        int toUserId, fromUserId, type, qid;
        String tip;
        long createTime;
        Map<String, Object> content, topic;
    }

    private static final int PAY_SECONDS = 15 * 60;
    private static final List<Topic> TOPICS = new ArrayList<Topic>();
    private static final List<Slot> SLOTS = new ArrayList<Slot>();
    private static final List<Bespeak> BESPEAKS = new ArrayList<Bespeak>();
    private static final List<Order> ORDERS = new ArrayList<Order>();
    private static final List<Comment> COMMENTS = new ArrayList<Comment>();
    private static final List<Notice> NOTICES = new ArrayList<Notice>();
    private static long clockOffset;
    private static Server server;

    /** Moves this area's clock forward, as if that many seconds had passed (tests only). */
    public static void passTime(long seconds) {
        synchronized (Server.LOCK) {
            clockOffset += seconds;
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    static void register(Server s) {
        server = s;
        AccountApi.addUserFields(new AccountApi.UserFields() {
            public void add(AccountApi.User u, AccountApi.User viewer, Map<String, Object> json) {
                int orders = 0;
                int comments = 0;
                for (Order o : ORDERS) {
                    orders += o.status == 1 && o.buyerId == u.id ? 1 : 0;
                }
                for (Comment c : COMMENTS) {
                    comments += c.userId == u.id ? 1 : 0;
                }
                json.put("order_count", orders);
                json.put("comment_count", comments);
            }
        });
        s.route("/api/topic/create", new Server.Handler() {
            public Object handle(Request r) {
                int me = seller(r);
                Topic t = new Topic();
                t.id = TOPICS.size() + 1;
                t.userId = me;
                t.createTime = now();
                Object json = saveTopic(r, t);
                TOPICS.add(t);
                return json;
            }
        });
        s.route("/api/topic/update", new Server.Handler() {
            public Object handle(Request r) {
                int me = seller(r);
                return saveTopic(r, own(topic(r.intParam("id", 0)), me));
            }
        });
        s.route("/api/topic/delete", new Server.Handler() {
            public Object handle(Request r) {
                Topic t = own(topic(r.intParam("id", 0)), me(r));
                for (Slot slot : SLOTS) {
                    if (slot.topicId == t.id && paid(slot) > 0) {
                        throw new Fail(101, "话题已有订单，不能删除");
                    }
                }
                t.status = -1;
                return null;
            }
        });
        s.route("/api/topic/view", new Server.Handler() {
            public Object handle(Request r) {
                Topic t = topic(r.intParam("id", 0));
                int viewer = viewer(r);
                if (t.status == 2 && t.userId != viewer) {
                    throw new Fail(105, "话题不存在");
                }
                return topicJson(t, viewer);
            }
        });
        s.route("/api/topic/user_list", new Server.Handler() {
            public Object handle(Request r) {
                return topics(r, r.intParam("seller_id", 0), true, viewer(r));
            }
        });
        s.route("/api/topic/my", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                return topics(r, me, false, me);
            }
        });
        s.route("/api/topic/focus_topic", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                topic(r.intParam("id", 0)).followers.add(me);
                return null;
            }
        });
        s.route("/api/topic/focus", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                List<Object> list = new ArrayList<Object>();
                for (Topic t : TOPICS) {
                    if (t.status == 0 && t.followers.contains(me)) {
                        list.add(topicJson(t, me));
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/fans/focus", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User me = AccountApi.requireUser(r);
                List<Object> list = new ArrayList<Object>();
                for (AccountApi.User u : AccountApi.users()) {
                    Map<String, Object> json = AccountApi.userJson(u, me);
                    if (expert(u.id) && Integer.valueOf(1).equals(json.get("if_focus"))) {
                        list.add(json);
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/topic/focus_user", new Server.Handler() {
            public Object handle(Request r) {
                int viewer = viewer(r);
                List<Object> list = new ArrayList<Object>();
                for (int id : topic(r.intParam("id", 0)).followers) {
                    list.add(user(id, viewer));
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/topic/order_user", new Server.Handler() {
            public Object handle(Request r) {
                Topic t = topic(r.intParam("id", 0));
                int viewer = viewer(r);
                Set<Integer> buyers = new LinkedHashSet<Integer>();
                for (Order o : ORDERS) {
                    if (o.status == 1 && slot(o.slotId).topicId == t.id) {
                        buyers.add(o.buyerId);
                    }
                }
                List<Object> list = new ArrayList<Object>();
                for (int id : buyers) {
                    list.add(user(id, viewer));
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/topic/comment", new Server.Handler() {
            public Object handle(Request r) {
                Topic t = topic(r.intParam("id", 0));
                int viewer = viewer(r);
                List<Object> list = new ArrayList<Object>();
                for (Comment c : newest(COMMENTS)) {
                    if (slot(c.order.slotId).topicId == t.id) {
                        list.add(commentJson(c, viewer));
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/times/create", new Server.Handler() {
            public Object handle(Request r) {
                Topic t = own(topic(r.intParam("topic_id", 0)), seller(r));
                Slot slot = new Slot();
                slot.topicId = t.id;
                saveSlot(r, slot);
                slot.id = SLOTS.size() + 1;
                SLOTS.add(slot);
                return null;
            }
        });
        s.route("/api/times/update", new Server.Handler() {
            public Object handle(Request r) {
                Slot slot = changeableSlot(r);
                saveSlot(r, slot);
                return null;
            }
        });
        s.route("/api/times/delete", new Server.Handler() {
            public Object handle(Request r) {
                changeableSlot(r).topicId = -1;
                return null;
            }
        });
        s.route("/api/topic/bespeak", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                Bespeak b = new Bespeak();
                b.sellerId = r.intParam("seller_id", 0);
                if (!expert(b.sellerId)) {
                    throw new Fail(101, "该用户不是达人");
                }
                if (b.sellerId == me) {
                    throw new Fail(101, "不能预约自己");
                }
                b.topicId = r.intParam("topic_id", 0);
                if (b.topicId > 0 && topic(b.topicId).userId != b.sellerId) {
                    throw new Fail(105, "话题不存在");
                }
                b.title = r.param("title");
                b.remarks = r.param("remarks");
                b.price = r.doubleParam("price", 0);
                b.length = r.intParam("length", 0);
                if (b.title.isEmpty()) {
                    throw new Fail(101, "请选择话题");
                }
                if (b.length <= 0) {
                    throw new Fail(101, "请填写时长");
                }
                if (b.price < 10) {
                    throw new Fail(101, "单价必须大于10元");
                }
                try {
                    b.time = new SimpleDateFormat("yyyy-M-d H:m", Locale.US).parse(r.param("time")).getTime() / 1000;
                } catch (ParseException e) {
                    throw new Fail(101, "请填写时间");
                }
                b.buyerId = me;
                b.qid = BESPEAKS.size() + 1;
                BESPEAKS.add(b);
                notice(b.sellerId, me, 5, b.qid, nick(me) + "向您发起了预约", bespeakJson(b, me), map());
                return null;
            }
        });
        s.route("/api/topic/bespass", new Server.Handler() {
            public Object handle(Request r) {
                Bespeak b = answer(r, 1);
                notice(b.buyerId, b.sellerId, 6, b.qid, nick(b.sellerId) + "接受了您的预约，请尽快付款", bespeakJson(b, b.sellerId), map());
                return null;
            }
        });
        s.route("/api/topic/bescancel", new Server.Handler() {
            public Object handle(Request r) {
                Bespeak b = answer(r, 2);
                notice(b.buyerId, b.sellerId, 7, b.qid, nick(b.sellerId) + "拒绝了您的预约", bespeakJson(b, b.sellerId), map());
                return null;
            }
        });
        s.route("/api/topic/my_notice", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                List<Object> list = new ArrayList<Object>();
                for (Notice n : newest(NOTICES)) {
                    if (n.toUserId == me) {
                        list.add(noticeJson(n));
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/wxpay/create", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                Slot slot = slot(r.intParam("id", 0));
                if (slot.qid > 0 || slot.topicId < 0 || topic(slot.topicId).status != 0) {
                    throw new Fail(105, "该时间不存在");
                }
                if (topic(slot.topicId).userId == me) {
                    throw new Fail(101, "不能购买自己的时间");
                }
                if (slot.time <= now()) {
                    throw new Fail(101, "该时间已结束");
                }
                if (bought(slot, me)) {
                    throw new Fail(106, "您已购买该时间");
                }
                if (paid(slot) >= slot.number) {
                    throw new Fail(106, "该时间已约满");
                }
                return orderFor(slot, me);
            }
        });
        s.route("/api/wxpay/bespeakcreate", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                Bespeak b = bespeak(r.intParam("qid", 0));
                if (b.buyerId != me || b.status != 1) {
                    throw new Fail(101, "该预约未被接受");
                }
                if (b.slotId == 0) {
                    Slot slot = new Slot();
                    slot.id = b.slotId = SLOTS.size() + 1;
                    slot.qid = b.qid;
                    slot.topicId = b.topicId;
                    slot.time = b.time;
                    slot.number = 1;
                    slot.price = b.price;
                    slot.length = b.length;
                    SLOTS.add(slot);
                }
                if (bought(slot(b.slotId), me)) {
                    throw new Fail(106, "该预约已付款");
                }
                return orderFor(slot(b.slotId), me);
            }
        });
        // The order of a slot to pay, for WeChat and for Alipay alike (Alipay reads order_no and notify_url).
        Server.Handler payOrder = new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                Order o = unpaid(slot(r.intParam("id", 0)), me);
                if (o == null) {
                    throw new Fail(105, "订单已过期");
                }
                return map("info", map("prepayid", "wx" + o.orderNo, "noncestr", Long.toString(Double.doubleToLongBits(Math.random()), 36),
                        "sign", Integer.toHexString((o.orderNo + o.buyerId).hashCode()), "timestamp", String.valueOf(now()),
                        "notify_url", "http://127.0.0.1:" + server.port() + "/api/wxpay/topic_notify", "order_no", o.orderNo));
            }
        };
        s.route("/api/wxpay/create_my", payOrder);
        s.route("/api/alipay/request", payOrder);
        // The payment service's notification of a paid order, signed as FeedApi.sign does (WeChat style).
        s.route("/api/wxpay/topic_notify", new Server.Handler() {
            public Object handle(Request r) {
                Order o = null;
                for (Order each : ORDERS) {
                    o = each.orderNo.equals(r.param("out_trade_no")) ? each : o;
                }
                if (o == null) {
                    throw new Fail(105, "订单不存在");
                }
                if (!FeedApi.sign(o.orderNo, r.param("result_code"), r.param("total_fee")).equals(r.param("sign"))) {
                    throw new Fail(103, "签名错误");
                }
                Slot slot = slot(o.slotId);
                if (r.intParam("total_fee", -1) != Math.round(slot.price * 100)) {
                    throw new Fail(101, "金额不符");
                }
                if (r.param("result_code").equals("SUCCESS") && o.status == 0) {
                    o.status = 1;
                    notice(sellerOf(slot), o.buyerId, 1, 0, nick(o.buyerId) + "购买了您的时间",
                            map("name", nick(o.buyerId), "buyer_id", String.valueOf(o.buyerId), "upfile", avatar(o.buyerId)),
                            map("title", titleOf(slot), "time", slot.time, "length", slot.length, "number", slot.number));
                }
                return map("return_code", "SUCCESS");
            }
        });
        s.route("/api/order/my", new Server.Handler() {
            public Object handle(Request r) {
                return orders(r, true);
            }
        });
        s.route("/api/order/my_sell", new Server.Handler() {
            public Object handle(Request r) {
                return orders(r, false);
            }
        });
        s.route("/api/comment/create", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                for (Order o : ORDERS) {
                    if (o.orderNo.equals(r.param("order_no")) && o.buyerId == me && o.status == 1) {
                        if (phase(o, true) != 1) {
                            throw new Fail(phase(o, true) == 0 ? 101 : 106, phase(o, true) == 0 ? "见面结束后才能评价" : "您已评价过");
                        }
                        Comment c = new Comment();
                        c.id = COMMENTS.size() + 1;
                        c.order = o;
                        c.userId = me;
                        c.star = Math.max(0, Math.min(5, r.intParam("star", 0)));
                        c.content = r.param("content");
                        c.createTime = now();
                        COMMENTS.add(c);
                        return null;
                    }
                }
                throw new Fail(105, "订单不存在");
            }
        });
        s.route("/api/comment/my", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                List<Object> list = new ArrayList<Object>();
                for (Comment c : newest(COMMENTS)) {
                    if (c.userId == me) {
                        list.add(commentJson(c, me));
                    }
                }
                return Server.page(r, list);
            }
        });
        s.route("/api/comment/receive", new Server.Handler() {
            public Object handle(Request r) {
                int me = me(r);
                List<Object> list = new ArrayList<Object>();
                for (Comment c : newest(COMMENTS)) {
                    Slot slot = slot(c.order.slotId);
                    if (sellerOf(slot) == me) {
                        Map<String, Object> item = commentJson(c, me);
                        item.put("create_time", c.createTime);
                        item.put("topic", map("id", slot.topicId, "title", titleOf(slot), "user", user(me, me),
                                "time", map("time", slot.time, "length", slot.length, "number", slot.number)));
                        list.add(item);
                    }
                }
                return Server.page(r, list);
            }
        });
    }

    private static Object saveTopic(Request r, Topic t) {
        String title = r.param("title");
        String content = r.param("content");
        if (title.isEmpty()) {
            throw new Fail(101, "请填写话题名称");
        }
        if (content.isEmpty()) {
            throw new Fail(101, "请填写话题描述");
        }
        t.title = title;
        t.content = content;
        t.upfile = r.param("upfile");
        t.status = r.intParam("status", 0) == 2 ? 2 : 0;
        t.updateTime = now();
        return topicJson(t, t.userId);
    }

    private static void saveSlot(Request r, Slot slot) {
        long time = (long) r.doubleParam("time", 0);
        int number = r.intParam("number", 0);
        int length = r.intParam("length", 0);
        if (number <= 0 || length <= 0) {
            throw new Fail(101, "请填写完整的时间信息");
        }
        if (time <= now()) {
            throw new Fail(101, "不能小于当前时间");
        }
        if (r.doubleParam("price", 0) < 10) {
            throw new Fail(101, "单价必须大于10元");
        }
        slot.time = time;
        slot.number = number;
        slot.length = length;
        slot.price = r.doubleParam("price", 0);
    }

    private static Slot changeableSlot(Request r) {
        Slot slot = slot(r.intParam("id", 0));
        if (slot.topicId < 0 || slot.qid > 0) {
            throw new Fail(105, "该时间不存在");
        }
        own(topic(slot.topicId), me(r));
        if (paid(slot) > 0) {
            throw new Fail(101, "该时间已有订单");
        }
        return slot;
    }

    private static Bespeak answer(Request r, int status) {
        Bespeak b = bespeak(r.intParam("qid", 0));
        if (b.sellerId != me(r)) {
            throw new Fail(105, "预约不存在");
        }
        if (b.status != 0) {
            throw new Fail(106, "该预约已处理");
        }
        b.status = status;
        return b;
    }

    private static Map<String, Object> orderFor(Slot slot, int buyer) {
        Order o = unpaid(slot, buyer);
        if (o == null) {
            o = new Order();
            o.id = ORDERS.size() + 1;
            o.orderNo = String.format(Locale.US, "LJ%d%06d", now(), o.id);
            o.buyerId = buyer;
            o.slotId = slot.id;
            o.createTime = now();
            ORDERS.add(o);
        }
        return map("order", orderJson(o));
    }

    private static Order unpaid(Slot slot, int buyer) {
        for (Order o : ORDERS) {
            if (o.slotId == slot.id && o.buyerId == buyer && o.status == 0 && o.createTime + PAY_SECONDS > now()) {
                return o;
            }
        }
        return null;
    }

    /** Buyer side: 0 booked, 1 met and waiting for a review, 2 reviewed. Seller side: 0 to meet, 1 met. */
    private static int phase(Order o, boolean buyer) {
        Slot slot = slot(o.slotId);
        if (slot.time + slot.length * 60L > now()) {
            return 0;
        }
        if (buyer) {
            for (Comment c : COMMENTS) {
                if (c.order == o) {
                    return 2;
                }
            }
        }
        return 1;
    }

    private static Object orders(Request r, boolean buyer) {
        int me = me(r);
        List<Object> list = new ArrayList<Object>();
        for (Order o : newest(ORDERS)) {
            if (o.status == 1 && (buyer ? o.buyerId : sellerOf(slot(o.slotId))) == me
                    && phase(o, buyer) == r.intParam("status", 0)) {
                list.add(orderJson(o));
            }
        }
        return Server.page(r, list);
    }

    /** The paid order with this id, for the rooms: its JSON with buyer_id and seller_id added. */
    public static Map<String, Object> paidOrder(int id) {
        if (id < 1 || id > ORDERS.size() || ORDERS.get(id - 1).status != 1) {
            throw new Fail(105, "订单不存在");
        }
        Order o = ORDERS.get(id - 1);
        Map<String, Object> json = orderJson(o);
        json.put("buyer_id", o.buyerId);
        json.put("seller_id", sellerOf(slot(o.slotId)));
        return json;
    }

    private static Map<String, Object> orderJson(Order o) {
        Slot slot = slot(o.slotId);
        return map("id", o.id, "order_no", o.orderNo, "status", o.status, "is_cancel", 0, "topic_title", titleOf(slot),
                "topic_id", String.valueOf(Math.max(slot.topicId, 0)), "time_id", slot.id, "time_length", slot.length,
                "time_time", slot.time, "buyer_nick_name", nick(o.buyerId), "seller_name", nick(sellerOf(slot)),
                "total", String.format(Locale.US, "%.2f", slot.price), "create_time", o.createTime,
                "residue", o.status == 0 ? Math.max(0, o.createTime + PAY_SECONDS - now()) : 0);
    }

    private static Object topics(Request r, int userId, boolean published, int viewer) {
        List<Object> list = new ArrayList<Object>();
        for (Topic t : newest(TOPICS)) {
            if (t.userId == userId && (t.status == 0 || !published && t.status == 2)) {
                list.add(topicJson(t, viewer));
            }
        }
        return Server.page(r, list);
    }

    private static Map<String, Object> topicJson(Topic t, int viewer) {
        List<Object> images = new ArrayList<Object>();
        for (String id : t.upfile.split(",")) {
            Map<String, Object> image = attachment(id.trim());
            if (image != null) {
                images.add(image);
            }
        }
        List<Object> times = new ArrayList<Object>();
        int orders = 0;
        for (Slot slot : slotsOf(t)) {
            times.add(map("id", slot.id, "time", slot.time, "number", slot.number, "order_count", paid(slot),
                    "is_buy", bought(slot, viewer) ? 1 : 0, "price", slot.price, "length", slot.length,
                    "status", slot.time > now() ? 1 : 0));
            orders += paid(slot);
        }
        int stars = 0;
        int comments = 0;
        for (Comment c : COMMENTS) {
            if (slot(c.order.slotId).topicId == t.id) {
                stars += c.star;
                comments++;
            }
        }
        Map<String, Object> seller = user(t.userId, viewer);
        return map("id", t.id, "topic_id", t.id, "title", t.title, "content", t.content,
                "upfile", images.isEmpty() ? "" : ((Map<?, ?>) images.get(0)).get("upfile"),
                "share_url", "http://127.0.0.1:" + server.port() + "/api/topic/view?id=" + t.id, "status", t.status,
                "user_id", t.userId, "seller_id", String.valueOf(t.userId), "name", nick(t.userId),
                "id_auth", String.valueOf(seller.get("id_auth")), "is_focus", t.followers.contains(viewer) ? 1 : 0,
                "topicUser_count", t.followers.size(), "order_count", orders, "comment_count", comments,
                "avg_star", comments == 0 ? 0f : (float) stars / comments, "create_time", t.createTime,
                "update_time", t.updateTime, "user", seller, "upfiles", images, "times", times);
    }

    private static Map<String, Object> commentJson(Comment c, int viewer) {
        Slot slot = slot(c.order.slotId);
        return map("id", c.id, "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(c.createTime * 1000)),
                "content", c.content, "star", c.star, "user", user(c.userId, viewer),
                "topic", slot.topicId > 0 ? topicJson(topic(slot.topicId), viewer) : map());
    }

    private static Map<String, Object> bespeakJson(Bespeak b, int from) {
        return map("name", nick(from), "upfile", avatar(from), "title", b.title, "remarks", b.remarks,
                "price", String.format(Locale.US, "%.2f", b.price), "length", String.valueOf(b.length), "time", b.time,
                "seller_id", String.valueOf(b.sellerId), "buyer_id", String.valueOf(b.buyerId), "topic_id", b.topicId);
    }

    private static void notice(int to, int from, int type, int qid, String tip, Map<String, Object> content, Map<String, Object> topic) {
        Notice n = new Notice();
        n.toUserId = to;
        n.fromUserId = from;
        n.type = type;
        n.qid = qid;
        n.tip = tip;
        n.createTime = now();
        n.content = content;
        n.topic = topic;
        NOTICES.add(n);
    }

    private static Map<String, Object> noticeJson(Notice n) {
        return map("tip", n.tip, "user_id", String.valueOf(n.fromUserId), "type", n.type, "qid", n.qid,
                "status_bespeak", n.qid > 0 ? bespeak(n.qid).status : 0, "create_time", n.createTime,
                "topic", n.topic, "content", n.content);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static <T> List<T> newest(List<T> all) {
        List<T> list = new ArrayList<T>(all);
        Collections.reverse(list);
        return list;
    }

    private static Topic topic(int id) {
        if (id < 1 || id > TOPICS.size() || TOPICS.get(id - 1).status < 0) {
            throw new Fail(105, "话题不存在");
        }
        return TOPICS.get(id - 1);
    }

    private static Topic own(Topic t, int me) {
        if (t.userId != me) {
            throw new Fail(101, "这不是您的话题");
        }
        return t;
    }

    private static Slot slot(int id) {
        if (id < 1 || id > SLOTS.size()) {
            throw new Fail(105, "该时间不存在");
        }
        return SLOTS.get(id - 1);
    }

    private static Bespeak bespeak(int qid) {
        if (qid < 1 || qid > BESPEAKS.size()) {
            throw new Fail(105, "预约不存在");
        }
        return BESPEAKS.get(qid - 1);
    }

    private static List<Slot> slotsOf(Topic t) {
        List<Slot> list = new ArrayList<Slot>();
        for (Slot slot : SLOTS) {
            if (slot.topicId == t.id && slot.qid == 0) {
                list.add(slot);
            }
        }
        return list;
    }

    private static int paid(Slot slot) {
        int n = 0;
        for (Order o : ORDERS) {
            if (o.slotId == slot.id && o.status == 1) {
                n++;
            }
        }
        return n;
    }

    private static boolean bought(Slot slot, int buyer) {
        for (Order o : ORDERS) {
            if (o.slotId == slot.id && o.buyerId == buyer && o.status == 1) {
                return true;
            }
        }
        return false;
    }

    private static int sellerOf(Slot slot) {
        return slot.qid > 0 ? bespeak(slot.qid).sellerId : topic(slot.topicId).userId;
    }

    private static String titleOf(Slot slot) {
        return slot.qid > 0 ? bespeak(slot.qid).title : TOPICS.get(slot.topicId - 1).title;
    }

    // ---- users (AccountApi) ----

    private static int me(Request r) {
        return AccountApi.requireUser(r).id;
    }

    private static int viewer(Request r) {
        AccountApi.User u = AccountApi.optionalUser(r);
        return u == null ? 0 : u.id;
    }

    private static int seller(Request r) {
        int me = me(r);
        if (!expert(me)) {
            throw new Fail(101, "你还未被审核通过,还不能发布话题哦");
        }
        return me;
    }

    private static boolean expert(int id) {
        AccountApi.User u = AccountApi.user(id);
        return u != null && u.user_type == 1 && u.sell_status == 1;
    }

    private static Map<String, Object> user(int id, int viewer) {
        return AccountApi.userJson(AccountApi.user(id), AccountApi.user(viewer));
    }

    private static String nick(int id) {
        return AccountApi.user(id).nick_name;
    }

    private static String avatar(int id) {
        return AccountApi.user(id).upfile;
    }

    private static Map<String, Object> attachment(String id) {
        AccountApi.Attachment a = id.matches("\\d+") ? AccountApi.attachment(Integer.parseInt(id)) : null;
        return a == null ? null : AccountApi.attachmentJson(a);
    }
}
