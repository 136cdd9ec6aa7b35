/*
 * Collects the string keys and action names that separate pieces of code share, so the writer and
 * the reader of a value name one constant instead of repeating a literal. The first group are
 * non-final statics, read at runtime and open to reassignment. The rest are final compile-time
 * constants, copied into each class that uses them.
 */
package com.zennovik.laijian.common;

/*
*常量类
 */
public class IntentParam {
    /**
     * Non-final, so any code can overwrite it at runtime, and two sides that read it at different
     * moments would then use different keys. Values in this class mix camelCase, dotted and
     * snake_case spellings, so each must be matched exactly.
     */
    public static String USERNAME="username";
    public static String UPFILE="upfile";
    public static String TOPIC_ID="topicId";
    public static String ID="id";
    public static String QID="qid";
    public static String QUES_ID="quesId";
    public static String QUES="ques";
    public static String IMG="img";
    public static String VOD="vod";
    public static String USER_ID="userId";
    public static String RESET_PWD_CODE="resetPwdCode";
    public static String RESET_PWD_PHONE="resetPwdPhone";
    public static String CODE="code";
    public static String HASH="hash";
    public static String PASSWORD="password";
    public static String REGISTER_CODE="registerCode";
    public static String PHONE="phone";
    /**
     * The value is "regPwdCode", not a form of the constant's name, so any code writing the
     * literal must use that spelling.
     */
    public static String REGISTER_PWD="regPwdCode";
    public static String CASH_TYPE="cashType";
    /**
     * The underscore form "pay_password" is a different key from PASSWORD's "password".
     */
    public static String PAY_PASSWORD="pay_password";
    public static String TIME_ID="timeId";
    public static String ROOM="room";
    public static String ROOM_KEY="roomKey";
    public static String ORDER_ID="orderId";
    public static String KEY_USER="user";
    /**
     * Dotted values such as "seller.state" and "time.parcelable" are single flat strings, and the
     * dots imply no nesting.
     */
    public static String SELLER_STATE="seller.state";
    public static String TYPE="type";
    public static String MONEY="money";
    public static String TRUE_NAME="trueName";
    public static String ACCOUNT="account";
    public static String TIME_PARCELABLE="time.parcelable";







    /*
    fresh intent filter
    */
    public static final String FRESH_FILTER = "broadcast.action.fresh";

    /**
     * Differs from FRESH_FILTER by one word ("refresh" against "fresh"), so these are two distinct
     * actions, and a listener matching one value does not match the other.
     */
    public static final String REFRESH_FILTER = "broadcast.action.refresh";

//    cash pay
    public static final String KEY_CASH_PAY = "key.cash.pay";

    /*
        add topic action
    */
    public  static final String ACTION_COMMIT_ADD_TOP = "broadcast.action.add.topic";

    /*
       支付成功
    */
    public static  final String ACTION_PAY_SUCCESS = "paySuccess";
    /**
     * 分类 id
     */
    public static final String CLASS_ID = "class.id";

    public static final String CLASS_NAME = "class.name";
    public static final String TOPIC_TITLE = "topic.title";

    /**
     * hint content
     **/
    public static final String HINT_CONTENT = "hint.content";

    public static final String CONTENT = "content";
    public static final String MODE = "mode";
    public static final String URL="url";
    public static final String PIC_URL="pic_url";

    public static final String ORDER_NO = "orderNo";
    public static final String TITLE = "title";
    public static final String PARCELABLE = "parcelable";
    public static final String LINES = "lines";
    public static final String COMPRESS = "compress";
    public static final String MAX_WIDTH = "maxWidth";
    public static final String MAX_HEIGHT = "maxHeight";
    public static final String QUALITY = "quality";
    public static final String RESULT = "result";
    public static final String CROP = "crop";
    /**
     * "user.name" is separate from USERNAME ("username") and KEY_USER ("user"), and none of the
     * three matches another.
     */
    public static final String USER_NAME = "user.name";
    public static final String AUTH = "auth";
    public static final String INDEX = "index";
    public static final String NAME = "name";
    public static final String INPUT_TYPE = "inputType";
    /**
     * 个人 我的评价  我的预约标示
     */
    public static final String PERSON_TYPE = "personType";
    public static final String MAX_MONEY = "maxMoney";

    public static final String REQUEST_ID = "requestId";
    /**
     * 是否显示拍照item
     */
    public static final String SHOW_CAMERA = "showCamera";

    /**
     * 图片数量 用于发帖 更新已选数量
     */
    public static final String IMAGE_COUNT = "imageCount";

    /**
     * 需要更新的图片数量
     */
    public static final String UPDATE_PHOTO_NUM = "updatePhotoNum";

    /**
     * 图片list
     */
    public static final String IMAGE_LIST = "imageList";

    /**
     * 返回视频链接
     */
    public static final String VIDEO_PATH = "videoPath";

    /**
     * 返回图片路径
     * */
    public static final String IMAGE_PATH = "imagePath";

    /*
       关于我自己
     */
    public static final String ABOUT_ME="about.me";

    public static final String ORDER_TYPE = "orderType";

}
