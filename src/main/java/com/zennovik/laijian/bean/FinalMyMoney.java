package com.zennovik.laijian.bean;

/**我的金币实体类
 */
public class FinalMyMoney {
    /**
     * money is a float, so summing many entries can drift in the last digits.
     */
    public float money;//付款金币数
    public int pay_item;//付款项目code
    public String name;//付款项目名称
    public long create_time;//付款时间
    public int type;//现金流向
}
