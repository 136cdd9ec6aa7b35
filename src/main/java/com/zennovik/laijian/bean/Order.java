/*
 * Holds one order record and two sets of int codes, one for buyer orders and one for seller
 * orders. The sets reuse the same numbers, so a value such as 0 only has meaning together with
 * whether the order is a buyer or a seller order. getOrderStatus maps a separate status code to a
 * display label.
 */
package com.zennovik.laijian.bean;

/**我的订单实体类
 */
public class Order {
    public String order_no;
    public int id;
    //买家订单
    public static final int TYPE_BUY_APPOINT = 0;//进行中
    public static final int TYPE_BUY_COMMENT = 1;
    public static final int TYPE_BUY_SUCCESS = 2;
    public static final int TYPE_BUY_CANCEL = 3;//取消
    //卖家订单
    public static final int TYPE_SALE_CHAT = 0;//进行中、待支付
    public static final int TYPE_SALE_SUCCESS = 1;
    public static final int TYPE_SALE_CANCEL = 3;

    /**
     * 付款状态 0未付款 1已付款
     */
    public int status;


    /**
     * 状态;大于1为已经支付,0成功 3取消
     */
    public int is_cancel;
    /**
     * 付款时的标题
     */
    public String topic_title;
    /**
     * 付款时的标题id
     */
    public String topic_id;

    /**
     * 付款时标签选中的id
     */
    public int time_id;

    /**
     * 付款时时间长度选中的id
     */
    public int time_length;
    /**
     * 付款时的时间
     */
    public long time_time;

    public String buyer_nick_name;
    public String seller_name;//卖家昵称
    public String total;
    public long create_time;
    public int residue;

    /**
     * Switches on the code and returns its label: 0 gives "待退款", 1 gives "已退款" and 2 gives "已取消".
     * Any other code, such as 5, falls through every case, so msg keeps its initial value.
     */
    public  static String getOrderStatus(int status){
        String msg = "";
        switch (status){
            case 0:
                msg = "待退款";
                break;

            case 1:
                msg = "已退款";
                break;

            case 2:
                msg = "已取消";
                break;
        }
        return msg;
    }
}
