/*
 * Holds the answer price as a single float value.
 */
package com.zennovik.laijian.bean;

public class AnswerMoney {
    public float answer_price;
}
