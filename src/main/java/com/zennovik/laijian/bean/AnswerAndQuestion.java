package com.zennovik.laijian.bean;

/**
 * 我回答的问题和我问的问题返回结果
 */
public class AnswerAndQuestion {

}
