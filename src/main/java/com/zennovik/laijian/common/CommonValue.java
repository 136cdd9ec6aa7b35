/*
 * Holds app-wide constants: screen and image sizes, type and request codes, action strings, and
 * keys for stored data and extras. Every field is a static final primitive or string, so Java
 * inlines the values into the classes that read them, and changing a value means rebuilding those
 * classes too. Several numeric codes share values across groups, so a number alone does not show
 * which group it came from.
 */
package com.zennovik.laijian.common;

public class CommonValue {

    /**
     * Compile-time constant, so code that tests it is fixed when built rather than switched at run
     * time.
     */
    public static final boolean DEBUG = false;

    /**
     * Reference size of 720 by 1280, a 9:16 portrait ratio.
     */
    public static final int WINDOW_WIDTH = 720;
    public static final int WINDOW_HEIGHT = 1280;

    /**
     * Width and height parts of a ratio; 1125 over 567 is about 1.98, so scaled to a width of 720
     * the pair gives 720 × 567 / 1125 ≈ 363.
     */
    public static final int BANNER_WIDTH_PER =  1125;
    public static final int BANNER_HEIGHT_PER = 567;
    /**
     * A 4:3 pair; a width of 720 goes with a height of 540.
     */
    public static final int HOME_IMAGE_WIDTH_PER =  4;
    public static final int HOME_IMAGE_HEIGHT_PER = 3;

    /**
     * 1080 by 1920 keeps the 9:16 ratio of the window size at 1.5 times its scale.
     */
    public static final int USER_WIDTH = 1080;
    public static final int USER_HEIGHT = 1920;
    /**
     * Images get the larger cap 1080 with quality 70, while icons get the smaller cap 210 with the
     * higher quality 95.
     */
    public static final int IMAGE_MAX_SIZE = 1080;
    public static final int ICON_MAX_SIZE = 210;
    public static final int IMAGE_QUALITY = 70;
    public static final int ICON_QUALITY = 95;

    /**
     * Four distinct topic type codes, 1 to 4; a new type needs a value not already taken.
     */
    public static final int TOPIC_TYPE_CHAT = 1;
    public static final int TOPIC_TYPE_WEBCAST = 2;
    public static final int TOPIC_TYPE_TOPIC = 3;
    public static final int TOPIC_TYPE_APPOINT = 4;

    public static final String SHARE_LAIJIAN = "http://www.share.example";

    /**
     * These two codes differ from each other, though 4 is also GET_IMAGE_CROP_RESULT's value.
     */
    public static final int REQUEST_PERMISSION_BASE = 5;
    public static final int REQUEST_PERMISSION_CAMERA = 4;

    /**
     * Two distinct string tags; code comparing a search mode must use these exact strings.
     */
    public static final String SEARCH_TYPE_REFRESH = "searchRefresh";
    public static final String SEARCH_TYPE_ADD = "searchAdd";

    /**
     * Code type strings, kept exactly as written since they are compared as string values.
     */
    public static final String CODE_TYPE_REG = "reg";
    public static final String CODE_TYPE_CHNAGE_PHONE = "change_telephone";
    public static final String CODE_TYPE_FIND = "find";
    public static final String CODE_TYPE_PAY_PASSWORD = "pay_password";

    public static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Both use the android.intent.action prefix but are app-defined strings; Android matches
     * intent actions on the exact string, so sender and receiver must share the constant.
     */
    public static final String DISAPPEAR = "android.intent.action.disappear";

    public static final String CHANGE_FILTER = "android.intent.action.load";

    /**
     * Each is a distinct string, and ACTION_ORDER_CANCEL and ACTION_TOPIC_CHANGE lack the action
     * prefix the others carry.
     */
    public static final String ACTION_HOME_SELECT = "action.home.select";
    public static final String ACTION_HOME_EXIT = "action.home.exit";
    public static final String ACTION_HOME_MY_LAIJIAN = "action.home.my.laijian";
    public static final String ACTION_COMMENT_SUCCESS = "action.comment";
    public static final String ACTION_CASH_SUCCESS = "action.cash";
    public static final String ACTION_ORDER_CANCEL = "order.cancel";
    public static final String ACTION_TOPIC_CHANGE = "topic.change";

    /**
     * ACTION_MESSAGE_TIP_HIDDEN_ASK extends the hidden value with a .ask suffix, so each still
     * needs its own exact match.
     */
    public static final String ACTION_MESSAGE_TIP_SHOW = "action.message.tip.show";
    public static final String ACTION_MESSAGE_TIP_HIDDEN = "action.message.tip.hidden";
    public static final String ACTION_MESSAGE_TIP_HIDDEN_ASK = "action.message.tip.hidden.ask";
    public static final String ACTION_MESSAGE_CHANGE = "message.change";

    /**
     * Stored as the string 2 rather than a number, so it must be compared with equals.
     */
    public static final String SYSTEM_CLIENT_ANDROID = "2";

    public static final String BAIDU_PUSH = "baiduPush";
    public static final String BAIDU_PUSH_CHANNEL_ID = "pushChannelId";

    public static final String APP_DATA = "appData";
    public static final String DATA_FIRST_USE = "firstUse";

    /**
     * Bare lower-case keys for a height and width pair.
     */
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";

    /**
     * Codes 1 to 4 in sequence for image source and crop steps.
     */
    public static final int GET_IMAGE_LOCAL = 1;
    public static final int GET_IMAGE_CAMERA = 2;
    public static final int GET_IMAGE_CROP = 3;
    public static final int GET_IMAGE_CROP_RESULT = 4;
    public static final String PHOTO_LIST = "photolist";
    /**
     * 88 sits well apart from the small 1 to 5 codes above.
     */
    public static final int RECORD = 88;

    /**
     * Request and result share the value 3, which also equals GET_IMAGE_CROP.
     */
    public static final int REQUEST_PAY = 3;
    public static final int RESULT_PAY = 3;

    /**
     * Upload types are the strings 1 to 4, not ints, so compare them with equals.
     */
    public static final String UPFILE_TYPE1 = "1";
    public static final String UPFILE_TYPE2 = "2";
    public static final String UPFILE_TYPE3 = "3";
    public static final String UPFILE_TYPE4 = "4";

    /**
     * Same value, page, as HttpParamKey.PAGE and HttpParamKey.PAGE_NUM.
     */
    public static final String PAGE_NUM = "page";

//    学历
	public static final String EDUCATION = "create.or.edit.education";
//    编辑名字
    public static final String NAME = "make.new.name";
//    编辑标签
    public static final String LABEL = "make.new.label";
//    关于我
    public static final String ABOUT_ME = "make.new.about.me";
//    行业选择
    public static final String INDUSTRY_CHOICE = "industry.choice";
//    职业选择
    public static final String PERSON_JOB = "person.flag.job";

    /**
     * Result code 1, the same number as GET_IMAGE_LOCAL and TOPIC_TYPE_CHAT.
     */
    public static final int EDIT_ITEM_RESULT = 1;

    public static final String IS_PAY = "is_pay";

    public static final String IS_SHOW_JUMP = "is_show_jump";

    /**
     * Two more app-defined strings under the android.intent.action prefix, distinct from DISAPPEAR
     * and CHANGE_FILTER.
     */
    public static final String INTENT_FILTER_PAY = "android.intent.action.pay";
    public static final String INTENT_FILTER_QUESTION = "android.intent.action.question";

}
