// Stand-in for the app's backend server (not available): live rooms. A room belongs to
// a paid order; it is kept per booked time slot: the conference number the expert reports (live),
// the seconds met so far, and since when the meeting runs. Only the order's buyer and expert see
// the room, only the expert changes it. A report on a room is logged as
// "REPORT <order id> <user id> <content>".
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoomApi {

    /** The room of one slot. */
    static class Live {
        int sellerId;
        String live = "";
        long videoLength;
        long startTime;

        long elapsed() {
            return videoLength + (startTime > 0 ? AccountApi.now() - startTime : 0);
        }
    }

    private static final Map<Integer, Live> LIVES = new HashMap<Integer, Live>();

    static void register(Server s) {
        s.route("/api/video/room", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User me = AccountApi.requireUser(r);
                Map<String, Object> order = order(r, me);
                int sellerId = (Integer) order.get("seller_id");
                Live live = live((Integer) order.get("time_id"));
                live.sellerId = sellerId;
                Map<String, Object> time = new LinkedHashMap<String, Object>();
                time.put("id", order.get("time_id"));
                time.put("time", order.get("time_time"));
                time.put("length", order.get("time_length"));
                time.put("video_length", live.elapsed());
                time.put("request_time", 0);
                Map<String, Object> room = new LinkedHashMap<String, Object>();
                room.put("type", 1);
                room.put("orderId", String.valueOf(order.get("id")));
                room.put("title", order.get("topic_title"));
                room.put("password", "");
                room.put("publish", "");
                room.put("live", live.live);
                room.put("now", AccountApi.now());
                room.put("user", AccountApi.userJson(AccountApi.user(sellerId), me));
                room.put("time", time);
                return one("room", room);
            }
        });
        s.route("/api/order/view", new Server.Handler() {
            public Object handle(Request r) {
                Map<String, Object> order = order(r, AccountApi.requireUser(r));
                order.put("video_length", live((Integer) order.get("time_id")).elapsed());
                return one("order", order);
            }
        });
        s.route("/api/video/create", new Server.Handler() {
            public Object handle(Request r) {
                Live live = own(r, "time_id");
                if (r.param("live").isEmpty()) {
                    throw new Fail(110, "直播号不能为空");
                }
                live.live = r.param("live");
                return new HashMap<String, Object>();
            }
        });
        s.route("/api/video/change", new Server.Handler() {
            public Object handle(Request r) {
                Live live = own(r, "id");
                if (r.has("start_time") && live.startTime == 0) {
                    live.startTime = r.intParam("start_time", 0);
                }
                if (r.has("pause_time") && live.startTime > 0) {
                    live.videoLength += Math.max(0, r.intParam("pause_time", 0) - live.startTime);
                    live.startTime = 0;
                }
                if (r.has("video_length")) {
                    live.videoLength = r.intParam("video_length", 0);
                }
                return new HashMap<String, Object>();
            }
        });
        s.route("/api/video/close", new Server.Handler() {
            public Object handle(Request r) {
                Live live = own(r, "id");
                live.videoLength = live.elapsed();
                live.startTime = 0;
                live.live = "";
                return new HashMap<String, Object>();
            }
        });
        s.route("/api/video/user", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.user(r.param("id"));
                if (user == null) {
                    throw new Fail(110, "用户不存在");
                }
                return one("user", AccountApi.userJson(user, AccountApi.optionalUser(r)));
            }
        });
        s.route("/api/order/report", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User me = AccountApi.requireUser(r);
                Map<String, Object> order = order(r, me);
                if (r.param("content").isEmpty()) {
                    throw new Fail(110, "请选择举报原因");
                }
                r.server.log("REPORT " + order.get("id") + " " + me.id + " " + r.param("content"));
                return new HashMap<String, Object>();
            }
        });
    }

    /** The paid order "id", which must be the caller's as buyer or expert. */
    private static Map<String, Object> order(Request r, AccountApi.User me) {
        Map<String, Object> order = TopicApi.paidOrder(r.intParam("id", 0));
        if (!order.get("buyer_id").equals(me.id) && !order.get("seller_id").equals(me.id)) {
            throw new Fail(110, "这不是您的订单");
        }
        return order;
    }

    private static Live live(int slotId) {
        Live live = LIVES.get(slotId);
        if (live == null) {
            live = new Live();
            LIVES.put(slotId, live);
        }
        return live;
    }

    /** The room of the slot in this field, which the caller must host; it is known once entered. */
    private static Live own(Request r, String field) {
        AccountApi.User me = AccountApi.requireUser(r);
        Live live = LIVES.get(r.intParam(field, 0));
        if (live == null || live.sellerId != me.id) {
            throw new Fail(110, "这不是您的房间");
        }
        return live;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }
}
