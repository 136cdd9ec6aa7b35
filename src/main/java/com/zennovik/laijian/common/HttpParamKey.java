/*
 * Names the string keys for HTTP request parameters, so code that builds parameter maps spells
 * each key the same way. Several constants share one value: PAGE and PAGE_NUM are page, LABEL_ID,
 * TOPIC_ID and ID are id, LABEL_NAME and NAME are name, and NEW_TOPIC_ID and ID_TOPIC are
 * topic_id. Putting two constants with the same value into one map writes to a single key, so the
 * later put replaces the earlier. Changing one of these values leaves its twins unchanged.
 */
package com.zennovik.laijian.common;

public class HttpParamKey {

    /**
     * page_size pairs with the page value that both PAGE and PAGE_NUM spell further down.
     */
    public static final String PAGE_SIZE = "page_size";
    public static final String ACCOUNT = "account";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String MONEY = "money";
    /**
     * The key is client_system, with an underscore, like most multi-word keys here.
     */
    public static final String CLIENT_SYSTEM = "client_system";
    public static final String USER_ID = "user_id";
    public static final String CODE = "code";
    public static final String PAY_TYPE = "pay_type";
    public static final String NICK_NAME = "nick_name";
    public static final String SEX = "sex";
    public static final String CITY_ID = "city_id";
    public static final String PASSWORD = "password";
    public static final String COMPANY = "company";
    public static final String POSITION = "position";
    public static final String SCHOOL = "school";
    public static final String DEPARTMENTS = "departments";
    public static final String ID_AUTH = "id_auth";
    public static final String HASH = "hash";
    /**
     * img_width and img_height differ from CommonValue's bare width and height keys.
     */
    public static final String IMG_WIDTH = "img_width";
    public static final String IMG_HEIGHT = "img_height";
    /**
     * start_time, length and pause_time are separate from VIDEO_LENGTH below, whose value is
     * video_length.
     */
    public static final String START_TIME = "start_time";
    public static final String LENGTH = "length";
    public static final String PAUSE_TIME = "pause_time";
    public static final String PRICE = "price";
    public static final String ORDER_NO = "order_no";
    public static final String ANSWER_ID = "answer_id";
    public static final String STATUS = "status";
    public static final String LOOK = "look";
    public static final String PAGE = "page";
    public static final String CHANNEL_ID = "channel_id";
    /**
     * openid has no underscore, unlike the other multi-word keys.
     */
    public static final String OPEN_ID = "openid";
    public static final String CONTENT = "content";
    public static final String IMG = "img";
    public static final String PID = "pid";
    public static final String NUMBER = "number";
    public static final String SELLER_ID = "seller_id";
    public static final String TIME_ID = "time_id";
    public static final String TRUE_NAME = "true_name";
    public static final String QUES_ID = "ques_id";
    public static final String ABOUT_ME = "about_me";
    public static final String REMARKS = "remarks";
    /**
     * NEW_PASSWORD and REP_PASSWORD are separate keys from PASSWORD, so each field keeps its own
     * value in one map.
     */
    public static final String NEW_PASSWORD = "new_password";
    public static final String REP_PASSWORD = "rep_password";
    public static final String TIME = "time";
    public static final String LIVE = "live";
    public static final String VOD = "vod";
    public static final String RECORD = "record";
    public static final String VIDEO = "video";
    public static final String ENCRYPTION = "encryption";
    /**
     * NEW_TOPIC_ID is topic_id, the same value as ID_TOPIC further down, while TOPIC_ID there is
     * id.
     */
    public static final String NEW_TOPIC_ID = "topic_id";
    public static final String ATTITUDES_COUNT = "attitudes_count";
    public static final String ASK_ME_COUNT = "ask_me_count";
    public static final String ANSWER_ME_COUNT = "answer_me_count";
    public static final String VIDEO_LENGTH = "video_length";

    /**
     * LABEL_ID and LABEL_NAME hold the generic id and name, equal to ID and NAME below.
     */
    public static final String LABEL_ID = "id";
    public static final String LABEL_NAME = "name";

    public static final String NAME = "name";

    public static final String QID = "qid";

    /**
     * Go by the values, not the names: TOPIC_ID is id and ID_TOPIC is topic_id.
     */
    public static final String TOPIC_ID = "id";
    public static final String ID_TOPIC = "topic_id";

    public static final String TITLE = "title";

    public static final String ID = "id";

    public static final String TYPE = "type";

    /**
     * ques_content is distinct from QUES and QUES_ID.
     */
    public static final String QUES_CONTENT = "ques_content";

    public static final String CLASS_ID = "class_id";

    public static final String INDUSTRY_ID = "industry_id";

    public static final String MY_PRICE = "my_price";

    public static final String QUES = "ques";

    /**
     * Repeats PAGE's value, so either constant targets the same parameter.
     */
    public static final String PAGE_NUM = "page";
    /**
     * keyword is one word, with no underscore.
     */
    public static final String KEY_WORD = "keyword";

    /**
     * upfile is a key, while CommonValue's UPFILE_TYPE strings 1 to 4 are separate values.
     */
    public static final String UPFILE = "upfile";

    public static final String TELEPHONE = "telephone";

    /**
     * pay_password equals CommonValue.CODE_TYPE_PAY_PASSWORD's value.
     */
    public static final String PAY_PASSWORD = "pay_password";
    public static final String REP_PAY_PASSWORD = "rep_pay_password";

    public static final String DIANZAN = "dianzan";

    public static final String STAR = "star";
}
