package com.zennovik.laijian.bean;

/**
 * 金币支付结果实体类
 */
public class BeanPayResult{
    /**
     * Kept as a String, so parse it before counting.
     */
    public String around_count;//问题被围观次数
    public int pay_result; //支付结果
}
