/*
 * Holds one int binding state for each of three social accounts.
 */
package com.zennovik.laijian.bean;

/**
 * 微信、微博、QQ绑定状态
 */
public class Bind {
    public int weixin;
    public int weibo;
    public int qq;
}
