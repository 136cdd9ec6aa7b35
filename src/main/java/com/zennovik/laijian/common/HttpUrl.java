/*
 * Builds every server address the app uses from one base host. HOST is read from the laijian.host
 * system property when the class initialises, API appends "/api" to it, and each endpoint constant
 * appends a fixed path to API, while QA and AGREEMENT append their paths directly to HOST. All of
 * these are resolved once, when the class loads, so the property must be set before any code first
 * touches HttpUrl. The TCP host, the TCP port and CYVABEX_SERVER are kept apart and do not derive
 * from HOST. Several constants resolve to the same path and act as aliases.
 */
package com.zennovik.laijian.common;

/**
 * All members are static, so the class serves as a namespace of address strings and needs no
 * instance.
 */
public class HttpUrl {
    public static String HOST = System.getProperty("laijian.host", "http://203.0.113.10");
    /**
     * Read from its own property, laijian.tcphost, and unlike HOST its default carries no scheme,
     * only the bare address to pair with TCP_PORT. Overriding laijian.host does not move this
     * value, so both properties must be set to point HTTP and TCP traffic at another server.
     */
    public static String TCP_HOST = System.getProperty("laijian.tcphost", "203.0.113.10");
    /**
     * A compile-time constant, so javac copies 8088 into every class that reads it. After changing
     * it, those classes must be recompiled too. Unlike the two hosts, it cannot be changed through
     * a system property.
     */
    public static final int TCP_PORT = 8088;
    /**
     * A fixed string that holds a scheme prefix, a host and a port ("9851") in one value. It
     * ignores both system properties, so it does not follow HOST or TCP_HOST when they are
     * overridden. As a final literal, it is also inlined into each class that reads it.
     */
    public static final String CYVABEX_SERVER = "sudp:ae.justalkcloud.com:9851";

    /**
     * Wraps the argument in braces without escaping or checking it. For example, "id" gives
     * "{id}", an empty string gives "{}", and null gives "{null}" because string concatenation
     * turns null into that text.
     */
    public static String formatValue(String value) {
        return "{" + value + "}";
    }

    public static final String API = HOST + "/api";

    /*
        获取我的问题列表
     */
    public static final String MY_QUESTION = API + "/question/my";
    /*
        获取我的回答列表
     */
    public static final String MY_ANSWER = API + "/question/my_answer";
    /*
        获取未回答问题列表
     */
    public static final String N_ASK = API + "/question/nanswer";
    /*
        获取热门话题列表
     */
    public static final String HOME_HOT = API + "/topic/hot";
    /*/api/topic/new
        获取新鲜话题列表
     */
    public static final String HOME_NEW = API + "/topic/new";
    /*
        获取关注话题列表
     */
    public static final String HOME_FOCUS = API + "/topic/isfocus";

    /*
        我的提问 好友接口
     */
    public static final String MY_FRIENDS = API + "/question/my_friends";

    /*
       我的收入
    */
    public static final String MY_INCOMING = API + "/money/my";





    /*
   用户信息页接口
     */
    public static final String USER_INFO = API + "/user/view";
    /*
      发起热门话题
     */
    public static final String HOT_POST = API + "/topic/piccreate";

    /*
    进行提问接口
     */
    public static final String ASK_TO = API + "/question/question";

    /*
      打赏创建订单接口
     */
    public static final String CREATE_ORDER = API + "/wxpay/create_order";
    /*
       围观创建订单接口
     */
    public static final String CREATE_LOOK_ORDER = API + "/wxpay/create_onlookers";

    /*
       进行回答接口
     */
    public static final String ANSWER_TO = API + "/question/answer";
    /*
      点赞接口
     */
    public static final String LIKE = API + "/topic/dianzan";
    /*
      取消点赞接口
     */
    public static final String DISLIKE = API + "/topic/delete_dianzan";
    /*
      获取余额接口
     */
    public static final String BALANCE = API + "/user/balance";
    /*
        删除话题接口
     */
    public static final String DELETE_TOPIC = API + "/question/del_topic";
    /*
        获取新增提问及回答总数接口
     */
    public static final String GET_NEW_COUNT = API + "/question/read";
    /*
      提问点赞
     */
    public static final String N_LIKE = API + "/question/dianzan";
    /*
        提问取消点赞
     */
    public static final String N_DEL_LIKE = API + "/question/del_dianzan";
    /*
        提问点踩
     */
    public static final String N_DISLIKE = API + "/question/tread";
    /*
        获取围观价格
     */
    public static final String LOOK_PRICE = API + "/question/onlookers_price";
    /*
       围观
     */
    public static final String LOOK = API + "/question/onlookers";
    /*
        提问价格
     */
    public static final String ASK = API + "/question/answer_price";
    /*
        我的红包
     */
    public static final String MY_MONEY = API + "/money/my";
    /*
        获取提问价格
     */
    public static final String ASK_PRICE = API + "/question/answer_price";
    /*
        提问取消点踩
     */
    public static final String N_DEL_DISLIKE = API + "/question/del_tread";
    /**
     * Like every API endpoint here, it ends in a bare path with no query string, so a caller
     * adding parameters to it must start with "?". QA and AGREEMENT already contain "?type=app",
     * so further parameters on those two must start with "&" instead.
     */
    public static final String MY_FANS=API+"/fans/my";
    /*
        我的关注
     */
    public static final String MY_FOCUS=API+"/fans/my_focus";

    /*
        我购买的话题 支付宝
     */
    public static final String TOPIC_PAY_ALIPAY=API+"/alipay/request";
    /*
        我购买的话题 微信
     */
    public static final String TOPIC_PAY_WECHAT=API+"/wxpay/create_my";

    /*
        获取提问的提问及回答总数接口
     */
    public static final String QUES_AND_ANS=API+"/question/index";
    /*
        话题点踩接口
     */
    public static final String ADD_TREAD=API+"/topic/tread";
    /*
        话题取消点踩接口
     */
    public static final String DEL_TREAD=API+"/topic/del_tread";

    /*
        获取话题众筹情况（众筹一面）
     */
    public static final String CROWD_FUNDED=API+"/activity/view";

    /*
        获取关注人信息接口
     */
    public static final String FOCUS=API+"/focus/index";

    /*
        获取达人分类信息接口
     */
    public static final String EXPERTS_CLASSIFY=API+"/site/sellers";

    /*
        获取首页动态信息接口
     */
    public static final String DYNAMIC=API+"/site/dynamic";

    /*
        获取众筹详情用户列表
     */
    public static final String CROWD_FUNDED_USER_LIST=API+"/activity/users";

    /*
        获取竞价话题接口
     */
    public static final String TOPIC_COMPETITIVE=API+"/topic/index";

    /*
        达人众筹举报
     */
    public static final String CROWD_FUNDED_REPORT=API+"/activity/report";
    /*
        获取达人接口
     */
    public static final String EXPERTS_PROFILE=API+"/site/sellers";
    /*
        获取预约此话题用户列表
     */
    public static final String TOPIC_USER_LIST=API+"/topic/order_user";
    /*
        获取话题评论列表
     */
    public static final String TOPIC_COMMENT_LIST=API+"/topic/comment";
    /*
        查看选中竞标者信息接口
     */
    public static final String TOPIC_RESULT=API+"/activity/result";
    /*
        查看话题详情
     */
    public static final String TOPIC_DETAIL = API+ "/topic/view";


    /*
           发起话题接口
        */
    public static final String TOPIC_ADD = API+"/topic/create";
    /*
           分享时段
    */
    public static final String SHARE_TIME = API + "/times/create";

    /*
        修改时段
    */
    public static final String UPDATE_TIME = API + "/times/update";
    /*
             视频取消接口
         */
    public static final String CANCEL = API + "/order/cancel";
    /*
         评论接口
     */
    public static final String COMMENT = API + "/comment/create";
    /*
        举报话题接口
     */
    public static final String TOPIC_REPORT = API + "/topic/report";
    /*
            删除话题接口（竞拍）
        */
    public static final String TOPIC_DELETE = API+ "/topic/delete";
    /*
        编辑话题接口
     */
    public static final String TOPIC_EDIT = API+ "/topic/update";
    /*
           获取推荐话题标签
      */
    public static final String TAG_RECOMMEND = API+"/tag/recommend";
    /*
           拒绝应邀接口
     */
    public static final String TOPIC_REJECT = API+"/topic/bescancel";

    /*
           接受应邀接口
     */
    public static final String TOPIC_ACCEPT = API+"/topic/bespass";

    /*
        搜索达人接口
     */
    public static final String SEARCH =API+ "/site/search";

    /*
    话题接健
 */
    public static final String LAIJIAN = API + "/topic/room";

    /*
    即刻来见
  */
    public static final String LAIJIAN_NOW = API + "/topic/right_away";

    /*
        关注或取消关注用户接口
     */
    public static final String ATTENTION_USER = API + "/topic/focus_user";


    /*
        关注或取消关注话题接口
     */
    public static final String ATTENTION_TOPIC = API + "/topic/focus";

    /*
       获取卖家收到的评价列表接口
    */
    public static final String RECEIVE_EVALUATE = API + "/comment/receive";

    /*
        获取卖家头部接口
     */
    public static final String INCOME_HEAD = API + "/user/income";

    /*
         卖家获取已发封的话题(已见面)接口
    */
    public static final String MY_TOPIC_SELLER = API + "/topic/my";
    /*
        更新卖家信息接口
     */
    public static final String UPDATE_SELLER = API + "/user/updateseller";
    /*
        获取个人资料信息
     */
    public static final String PERSON_INFORMATION = API + "/user/user_info";

    /*
           编辑个人信息
        */
    public static final String UPDATE_PERSON_INFO = API + "/user/perfect";

    /*
            获取推荐标签列表
         */
    public static final String RECOMMEND_LABEL = API + "/tag/recommend";

    /*
              获取个人特色标签
          */
    public static final String CHARACTER_LABEL = API + "/tag/my";

    /*
           删除个人标签
         */
    public static final String DELETE_LABEL = API + "/tag/delete";

    /*
              创建个人标签
           */
    public static final String CREATE_LABEL = API + "/tag/create";


    /*
           登陆接口
         */
    public static final String LOGIN = API + "/user/login";
    /*
          获取验证码接口
        */
    public static final String SEND_CODE = API + "/user/sendsms";
    /*
        验证验证码 是否正确接口
     */
    public static final String CHECK_CODE = API + "/user/check_code";
    /*
        注册接口
     */
    public static final String REGISTER = API + "/user/register";
    /*
        修改密码（登录后修改）接口
     */
    public static final String CHANGE_PWD = API + "/user/password";
    /*
        重置密码接口
     */
    public static final String RESET_PWD = API + "/user/rest_password";

    /*
        我的预约（我是粉丝）接口
     */
    public static final String MY_ORDER = API + "/order/my";

    /*
        信息销售商出售的话题接口
     */
    public static final String ORDER_SALE = API + "/order/my_sell";

    /*
        已经见面的话题
     */
    public static final String HAVE_BEEN_MEETING = API + "/topic/order_user";
    /*
        关注大咖（我关注的卖家）
     */
    public static final String ATTENTION_SUPER_STAR = API + "/fans/focus";

    /*
        我的话题点评接口
     */
    public static final String MY_COMMENT = API + "/comment/my";

    /*
        我的消息
     */
    public static final String MY_MESSAGE = API + "/topic/my_notice";
    /*
        创建教育经历接口
     */
    public static final String CREATE_EDUCATION = API + "/education/create";

    /*
          编辑教育经历接口
      */
    public static final String EDIT_EDUCATION = API + "/education/update";
    /*
            删除教育经历接口
        */
    public static final String DELETE_EDUCATION = API + "/education/delete";
    /*
          创建工作经历接口
      */
    public static final String CREATE_JOB = API + "/job/create";


    /*
            编辑经历接口
        */
    public static final String EDIT_JOB = API + "/job/update";
    /*
             删除工作经历接口
         */
    public static final String DELETE_JOB = API + "/job/delete";
    /*
           上传文件接口
       */
    public static final String UPFILE = API + "/attachment/upload";
    /*
       完善个人信息
    */
    public static final String COMPLETE_MINE = API + "/user/perfect";

    /*
              修改手机号 原手机验证
    */
    public static final String CHANGE_PHONE_PASSWORD = API + "/user/change_telephone_password";

    /*
            修改手机号 输入新手机号
*/
    public static final String CHANGE_PHONE = API + "/user/change_telephone";

    /*
            获取行业列表
*/
    public static final String INDUSTRY = API + "/site/industry";

    /*
        获取行业列表
*/
    public static final String ALL_INDUSTRY = API + "/site/allIndustry";

    /*
                购买订单
    */
    public static final String SELLER_ORDER = API + "/money/index";

    /**
     * Resolves to the same URL as USER_INFO and LOOK_USER ("/user/view"). Other pairs also
     * coincide: MY_INCOMING and MY_MONEY ("/money/my"), ASK and ASK_PRICE
     * ("/question/answer_price"), EXPERTS_CLASSIFY and EXPERTS_PROFILE ("/site/sellers"), UPFILE
     * and UPLOAD ("/attachment/upload"), TAG_RECOMMEND and RECOMMEND_LABEL ("/tag/recommend"),
     * UPDATE_PERSON_INFO and COMPLETE_MINE ("/user/perfect"), and PERSON_INFORMATION and MINE
     * ("/user/user_info"). TOPIC_USER_LIST, HAVE_BEEN_MEETING and GET_APPOINTMENT_PEOPLE all use
     * "/topic/order_user". A path change made on one alias has to be repeated on the others to
     * keep them equal.
     */
    public static final String USER_MAIN_VIEW= API+"/user/view";

    /*
            卖家话题
*/
    public static final String SELLER_TOPIC = API + "/topic/user_list";

    /*
             登出接口
     */
    public static final String LOGOUT = API + "/user/logout";

    /*
              绑定第三方接口
      */
    public static final String BIND = API + "/connect/bind";

    /*
                取消绑定
     */
    public static final String UNBIND = API + "/connect/delete";
    /*
                第三方登陆
*/
    public static final String LOGIN_THIRD = API + "/connect/login";
    /*
         判断是否绑定
  */
    public static final String CHECK_THIRD = API + "/connect/check";
    /*
             验证是否是第一次设置提款密码接口
    */
    public static final String CHECK_SET_CASH = API + "/user/pay_password";
    /*
         设置提款密码接口
 */
    public static final String SET_CASH = API + "/user/set_pay_password";
    /*
              修改提款密码接口
  */
    public static final String CHECK_CHANGE_CASH = API + "/user/update_pay_password";
    /*
          我的界面卖家获取信息接口
*/
    public static final String GET_MINE = API + "/user/my";
    /*
        我的界面买家获取信息接口
*/
    public static final String MINE = API+"/user/user_info";

    /*
        查看用户接口
*/
    public static final String LOOK_USER=API+"/user/view";

    /*
      上传图片创建关系接口
*/
    public static final String USER_ATTACHMENT=API+"/attachment/user";

    /*
           举报用户接口
        */
    public static final String REPORT_USER=API+"/user/report";

    /*
          举报包间接口
       */
    public static final String REPORT_ROOM=API+"/order/report";
    /*
          提现接口
       */
    public static final String WITHDRAW=API+"/user/withdraw";

    /*
            反馈接口
       */
    public static final String FEEDBACK=API+"/feedback/create";

    /*
            创建订单(微信支付)接口
       */
    public static final String ORDER_CREATE=API+"/wxpay/create";
    /*
               取消公开收费话题（拿不准接口）
           */
    public static final String NOT_SUITABLE=API+"/topic/not_suitable";
    /*
              上传图片接口
         */
    public static final String UPLOAD=API + "/attachment/upload";
    /*
            上传多张图片接口
*/
    public static final String UPLOADS=API + "/attachment/uploads";

    /*
        省、市接口
*/
    public static final String PROVINCE_CITY=API + "/site/proCity";

    /*
          取消关注用户接口
*/
    public static final String CANCEL_ATTENTION=API + "/fans/delete_user";

    /*
                关注话题接口
*/
    public static final String TOPIC_ATTENTION=API + "/topic/focus_topic";

    /*
                  关注用户接口
*/
    public static final String ATTENTION_SELLER=API+"/fans/focus_user";

    /*
                  删除时段接口
*/
    public static final String DELETE_SHARE_TIME=API+"/times/delete";

    /*
                     获取预约人数接口
*/
    public static final String GET_APPOINTMENT_PEOPLE=API+"/topic/order_user";

    /*
                     众筹相关 微信支付
*/
    public static final String CROWD_FUNDED_PAY_WECHAT=API+"/wxpay/activity_request";

    /*
                        众筹相关 支付宝支付
*/
    public static final String CROWD_FUNDED_PAY_ALIPAY=API+"/alipay/activity_request";

    /*
                            约见卖家微信支付
*/
    public static final String MESSAGE_PAY=API+"/wxpay/bespeakcreate";

    /*
                               我要预约话题接口
*/
    public static final String BUYER_APPOINT_TOPIC=API+"/topic/bespeak";

    /*
                      热搜接口
       */
    public static final String HOT_SEARCH = API + "/topic/hotsearch";

    /*
                      一级标签接口
       */
    public static final String ONE_LEVEL = API + "/site/one_level";

    /*
                      订单详情接口
       */
    public static final String ORDER_VIEW = API + "/order/view";

    /*
          常见问题
           */
    public static final String QA=HOST+"/weixin/site/question?type=app";

    /*
              用户协议
          */
    public static final String AGREEMENT=HOST+"/weixin/site/agreement?type=app";


    /*
                  创建视频保存id接口
          */
    public static final String VIDEO_SAVE_ID = API + "/video/create";
    /*
           查找视频接口
          */
    public static final String VIDEO_ROOM = API + "/video/room";
    /*
              根据id推送用户接口
          */
    public static final String VIDEO_USER = API + "/video/user";
    /*
            切换角色
          */
    public static final String VIDEO_CHANGE = API + "/video/change";
    /*
             关闭视频接口
          */
    public static final String VIDEO_CLOSE = API + "/video/close";
}
