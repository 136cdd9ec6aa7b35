/*
 * Holds four float money totals for the income header.
 */
package com.zennovik.laijian.bean;

public class MyIncomeHead {

    public float balance;        //可提金额
    public float wait;           //未结算金额
    public float income;       //已结算金额
    public float commission;      //待提现佣金
}
