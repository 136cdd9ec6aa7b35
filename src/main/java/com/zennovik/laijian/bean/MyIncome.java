package com.zennovik.laijian.bean;

/**
 * 我的收益
 */
public class MyIncome {
    public String upfile; //用户头像
    public String nick_name;
    public String id;
    public String order_no; //订单号
    public long create_time; //状态时间
    public String note; //状态
    /**
     * type is the income state; note holds its text label.
     */
    public int type; //收益状态
    public float money; //金额
}
