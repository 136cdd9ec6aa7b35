// Stand-in for the app's backend server (not available): the profile area. Labels (a user's own, at
// most five, sent with the user object as tags; the recommended ones are the labels users chose most),
// the industry catalogue, each user's education and work history (sent with it as edus / jobs), the expert
// application (reviewed through /admin/seller/review, which only a test calls, as the backend's
// admin would) and the user's ID pictures. Status codes as in AccountApi.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    private static final int MAX_LABELS = 5;

    static class Label {
        int id;
        String name;
    }

    /** One line of a user's education or work history: the app's fields, kept as sent. */
    static class Entry {
        int id;
        int user_id;
        long create_time;
        long update_time;
        final Map<String, String> values = new LinkedHashMap<String, String>();
    }

    /** The fields of an education line and the tip for each one left empty. */
    private static final String[][] EDUCATION = {{"school", "请填写学校"}, {"departments", "请填写院系"},
            {"record", "请选择学历"}, {"time", "请选择时间"}};
    private static final String[][] JOB = {{"company", "请填写公司"}, {"position", "请填写职位"},
            {"time", "请选择时间"}};

    private static List<Label> labels;
    /** {user id, label id} for each label a user holds, in the order they chose them */
    private static List<int[]> choices;
    private static List<Entry> edus;
    private static List<Entry> jobs;
    private static int entryCount;

    static void register(Server s) {
        labels = new ArrayList<Label>();
        choices = new ArrayList<int[]>();
        edus = new ArrayList<Entry>();
        jobs = new ArrayList<Entry>();
        entryCount = 0;

        s.route("/api/tag/recommend", new Server.Handler() {
            public Object handle(Request r) {
                List<Label> chosen = new ArrayList<Label>();
                for (Label label : labels) {
                    if (holders(label) > 0) {
                        chosen.add(label);
                    }
                }
                Collections.sort(chosen, new Comparator<Label>() {
                    public int compare(Label a, Label b) {
                        return holders(a) != holders(b) ? holders(b) - holders(a) : a.id - b.id;
                    }
                });
                return Server.page(r, labelsJson(chosen));
            }
        });
        s.route("/api/tag/my", new Server.Handler() {
            public Object handle(Request r) {
                return Server.page(r, labelsJson(labels(AccountApi.requireUser(r))));
            }
        });
        s.route("/api/tag/create", new Server.Handler() {
            public Object handle(Request r) {
                return createLabel(AccountApi.requireUser(r), r.param("name"));
            }
        });
        s.route("/api/tag/delete", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                for (int[] choice : choices) {
                    if (choice[0] == user.id && String.valueOf(choice[1]).equals(r.param("id"))) {
                        choices.remove(choice);
                        return null;
                    }
                }
                throw new Fail(105, "标签不存在");
            }
        });
        s.route("/api/site/allIndustry", new Server.Handler() {
            public Object handle(Request r) {
                return Server.page(r, industries());
            }
        });
        s.route("/api/education/create", entryHandler(edus, EDUCATION, null));
        s.route("/api/education/update", entryHandler(edus, EDUCATION, "教育经历不存在"));
        s.route("/api/education/delete", deleteHandler(edus, "教育经历不存在"));
        s.route("/api/job/create", entryHandler(jobs, JOB, null));
        s.route("/api/job/update", entryHandler(jobs, JOB, "工作经历不存在"));
        s.route("/api/job/delete", deleteHandler(jobs, "工作经历不存在"));
        s.route("/api/user/updateseller", new Server.Handler() {
            public Object handle(Request r) {
                return applyAsExpert(AccountApi.requireUser(r), r);
            }
        });
        s.route("/api/attachment/user", new Server.Handler() {
            public Object handle(Request r) {
                Map<Integer, Object> latest = new LinkedHashMap<Integer, Object>();
                for (AccountApi.Attachment a : AccountApi.attachments(AccountApi.requireUser(r))) {
                    if (a.type >= 1 && a.type <= 4) {
                        latest.put(a.type, AccountApi.attachmentJson(a));
                    }
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("list", new ArrayList<Object>(latest.values()));
                return json;
            }
        });
        s.route("/admin/seller/review", new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.user(r.param("user_id"));
                if (user == null || user.user_type != 1 || user.sell_status != 2) {
                    throw new Fail(105, "没有待审核的申请");
                }
                user.sell_status = r.intParam("pass", 0) == 1 ? 1 : 3;
                return null;
            }
        });
        AccountApi.addUserFields(new AccountApi.UserFields() {
            public void add(AccountApi.User user, AccountApi.User viewer, Map<String, Object> json) {
                String industry = industryName(user.industry_id);
                json.put("industry", industry == null ? "" : industry);
                // one text: the app writes about_me and shows it as sign or about_me
                json.put("sign", user.about_me);
                json.put("edus", entriesJson(edus, user));
                json.put("jobs", entriesJson(jobs, user));
                json.put("tags", labelsJson(labels(user)));
            }
        });
    }

    // ---- labels ----

    /** The user's labels, in the order they were chosen. */
    private static List<Label> labels(AccountApi.User user) {
        List<Label> list = new ArrayList<Label>();
        for (int[] choice : choices) {
            if (choice[0] == user.id) {
                list.add(labels.get(choice[1] - 1));
            }
        }
        return list;
    }

    /** How many users hold the label. */
    private static int holders(Label label) {
        int count = 0;
        for (int[] choice : choices) {
            if (choice[1] == label.id) {
                count++;
            }
        }
        return count;
    }

    private static Object createLabel(AccountApi.User user, String name) {
        if (name.isEmpty()) {
            throw new Fail(101, "标签不能为空");
        }
        List<Label> mine = labels(user);
        for (Label label : mine) {
            if (label.name.equals(name)) {
                throw new Fail(106, "已有该标签");
            }
        }
        if (mine.size() >= MAX_LABELS) {
            throw new Fail(101, "不能超过5个标签哦");
        }
        Label found = null;
        for (Label label : labels) {
            if (label.name.equals(name)) {
                found = label;
            }
        }
        if (found == null) {
            found = new Label();
            found.id = labels.size() + 1;
            found.name = name;
            labels.add(found);
        }
        choices.add(new int[]{user.id, found.id});
        return labelJson(found);
    }

    private static Map<String, Object> labelJson(Label label) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", label.id);
        json.put("name", label.name);
        return json;
    }

    private static List<Object> labelsJson(List<Label> list) {
        List<Object> json = new ArrayList<Object>();
        for (Label label : list) {
            json.add(labelJson(label));
        }
        return json;
    }

    // ---- education and work history ----

    /** Creates a line, or (with the tip for a missing one) updates the user's own line. */
    private static Server.Handler entryHandler(final List<Entry> store, final String[][] fields, final String missing) {
        return new Server.Handler() {
            public Object handle(Request r) {
                AccountApi.User user = AccountApi.requireUser(r);
                for (String[] field : fields) {
                    if (r.param(field[0]).isEmpty()) {
                        throw new Fail(101, field[1]);
                    }
                }
                Entry entry = missing != null ? own(store, user, r, missing) : new Entry();
                if (missing == null) {
                    entry.id = ++entryCount;
                    entry.user_id = user.id;
                    entry.create_time = AccountApi.now();
                    store.add(entry);
                }
                entry.update_time = AccountApi.now();
                for (String[] field : fields) {
                    entry.values.put(field[0], r.param(field[0]));
                }
                return entryJson(entry);
            }
        };
    }

    private static Server.Handler deleteHandler(final List<Entry> store, final String missing) {
        return new Server.Handler() {
            public Object handle(Request r) {
                store.remove(own(store, AccountApi.requireUser(r), r, missing));
                return null;
            }
        };
    }

    /** The user's own line named by the "id" field; 105 for any other. */
    private static Entry own(List<Entry> store, AccountApi.User user, Request r, String missing) {
        for (Entry entry : store) {
            if (entry.user_id == user.id && String.valueOf(entry.id).equals(r.param("id"))) {
                return entry;
            }
        }
        throw new Fail(105, missing);
    }

    private static Map<String, Object> entryJson(Entry entry) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", entry.id);
        json.put("user_id", entry.user_id);
        json.putAll(entry.values);
        json.put("create_time", entry.create_time);
        json.put("update_time", entry.update_time);
        return json;
    }

    private static List<Object> entriesJson(List<Entry> store, AccountApi.User user) {
        List<Object> list = new ArrayList<Object>();
        for (Entry entry : store) {
            if (entry.user_id == user.id) {
                list.add(entryJson(entry));
            }
        }
        return list;
    }

    // ---- the expert application ----

    /** Checks the form as the app does, then files the application: user_type 1, sell_status 2 (under review). */
    private static Object applyAsExpert(AccountApi.User user, Request r) {
        if (user.user_type == 1 && user.sell_status != 3) {
            throw new Fail(106, user.sell_status == 1 ? "您已是达人" : "达人认证审核中");
        }
        boolean avatar = !user.upfile.isEmpty();
        boolean idCard = false;
        for (AccountApi.Attachment a : AccountApi.attachments(user)) {
            avatar |= a.type == 1;
            idCard |= a.type == 2;
        }
        String name = r.param("name");
        String city = AccountApi.cityName(r.param("city_id"));
        String industry = industryName(r.param("industry_id"));
        int sex = r.intParam("sex", -1);
        if (name.length() > 10) {
            throw new Fail(101, "姓名字数不能超过10个哦");
        } else if (!avatar) {
            throw new Fail(101, "请上传头像照片");
        } else if (name.isEmpty()) {
            throw new Fail(101, "请填写姓名");
        } else if (sex != 0 && sex != 1) {
            throw new Fail(101, "请选择性别");
        } else if (city == null) {
            throw new Fail(101, "请选择居住地");
        } else if (r.param("id_auth").isEmpty()) {
            throw new Fail(101, "请填写身份认证内容");
        } else if (r.param("about_me").isEmpty()) {
            throw new Fail(101, "请填写关于我");
        } else if (industry == null) {
            throw new Fail(101, "请选择从事行业");
        } else if (!idCard) {
            throw new Fail(101, "请添加身份认证图片");
        }
        user.name = name;
        user.sex = sex;
        user.city_id = r.param("city_id");
        user.city = city;
        user.id_auth = r.param("id_auth");
        user.about_me = r.param("about_me");
        user.industry_id = r.param("industry_id");
        user.user_type = 1;
        user.sell_status = 2;
        user.sell_apply_time = AccountApi.now();
        return null;
    }

    // ---- the industry catalogue: sectors and their industries (fixed reference data) ----

    private static final String[][] INDUSTRIES = {
            {"1", "互联网", "101", "软件开发", "102", "产品设计", "103", "电子商务"},
            {"2", "金融", "201", "银行", "202", "证券", "203", "保险"},
            {"3", "教育", "301", "中小学教育", "302", "高等教育", "303", "职业培训"},
            {"4", "医疗", "401", "医院", "402", "医药"},
            {"5", "文化传媒", "501", "出版", "502", "影视", "503", "广告"},
    };

    private static List<Object> industries() {
        List<Object> list = new ArrayList<Object>();
        for (String[] sector : INDUSTRIES) {
            List<Object> children = new ArrayList<Object>();
            for (int i = 2; i < sector.length; i += 2) {
                children.add(industryJson(sector[i], sector[i + 1], new ArrayList<Object>()));
            }
            list.add(industryJson(sector[0], sector[1], children));
        }
        return list;
    }

    private static Map<String, Object> industryJson(String id, String name, List<Object> children) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", Integer.parseInt(id));
        json.put("name", name);
        json.put("list", children);
        return json;
    }

    /** The industry's name for its id (a sector or an industry), or null. */
    public static String industryName(String industryId) {
        for (String[] sector : INDUSTRIES) {
            for (int i = 0; i < sector.length; i += 2) {
                if (sector[i].equals(industryId)) {
                    return sector[i + 1];
                }
            }
        }
        return null;
    }
}
