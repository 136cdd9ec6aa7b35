package com.zennovik.laijian.bean;

/**
 * 系统消息
 */
public class Message {

    /**
     * 消息类型
     */
    /** 订单 */
    public final static int TYPE_ORDER = 1;
    /**
     * 主动聊天
     */
    public final static int TYPE_SALES_START = 2;
    /**
     * 被聊天
     */
    public final static int TYPE_BUYER_START = 3;
    /**
     * 系统消息
     */
    public final static int TYPE_SYSTEM = 4;
    /**
     * 赴约
     */
    public final static int TYPE_APPOINTMENT = 5;

    /**
     * 约会成功
     * */
    public final static int TYPE_APPOINTMENT_PASS = 6;
    /**
     * 约会失败
     * */
    public final static int TYPE_APPOINTMENT_NO_PASS = 7;

    /**
     * 约会未处理
     * */
    public final static int TYPE_APPOINTMENT_NO_HANDLE = 8;

    /**
     * 约会为支付
     * */
    public final static int TYPE_APPOINTMENT_NO_PAY = 9;
    /**
     * 约会过期
     * */
    public final static int TYPE_SALES_TIME_OUT = 10;

    /**
     * 系统升级
     * */
    public final static int TYPE_SYSTEM_UPDATE = 11;


    /**
     * 约会状态，和type=5配合使用
     * 0: 正常流程状态，1: 卖家接受约会
     * */
    public final static int APPOINTMENT_RESULT_NORMAL = 0;
    /**
     * 约会状态，和type=5配合使用
     * 0: 正常流程状态，1: 卖家接受约会
     * */
    public final static int APPOINTMENT_RESULT_PASS = 1;

    /**
     * 约会状态，和type=5配合使用
     * 0: 正常流程状态，2: 卖家拒绝约会
     * */
    public final static int APPOINTMENT_RESULT_NO_PASS = 2;



    /**
     * Per the comments below, status_bespeak takes the APPOINTMENT_RESULT_ values 0, 1 and 2 and
     * pairs with type 5.
     */
    public String tip;//消息提示内容

    /**
     * 发送id；系统消息=0
     */
    public String user_id;
    /**
     * Topic at message level; Content carries its own topic and topic_id as well.
     */
    public Topic topic;
    public int qid;
    /**
     * Push payload; most of its fields are Strings, so numbers such as price and length need
     * parsing.
     */
    public Content content;
    /**
     * 消息状态，和type=5配合使用
     * */
    public int status_bespeak;
    /**
     * 消息类型，参考常量定义
     * */
    public int type;// 类型 订单=1，主动聊天=2，被聊天=3，系统消息=4（没有跳转动作），赴约=5
    /**
     * Creation time as a long, separate from the appointment time kept in Content.time.
     */
    public long create_time;

    /** 消息推送内容 */
    public static class Content {
        /** 标签数字id,和time_length组合使用 */
        public String number;
        /** 时间长度(分钟) */
        public String length;
        /** work string_id to get work topic content */
        public String title_id;
        /** string_id to get time topic content */
        public String time_id;
        /** 订单流程节点文字 */
        public String name;
        /** 备注 */
        public String remarks;
        /** 价格 */
        public String price;
        /** 卖家id */
        public String seller_id;
        /** 付款人id */
        public String buyer_id;
        /** 相关话题 */
        public int topic_id;
        /** 图片（缩略图） */
        public String upfile;
        /** 标题 */
        public String title;

        /** 约会时间 */
        public long time;

        /**
         * Full topic object, besides the bare int topic_id above.
         */
        public Topic topic;

    }
}
