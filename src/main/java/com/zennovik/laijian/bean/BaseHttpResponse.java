/*
 * Holds the status code, info text and tips shared by server replies; LaiJian and OrderList extend
 * it, and RESPONSE_STATUS is compared against the STATUS constants.
 */
package com.zennovik.laijian.bean;

public class BaseHttpResponse {
    /**
     * 请求成功
     **/
    public static final int STATUS_SUCCESS = 100;
    /**
     * 请求失败
     **/
    public static final int STATUS_ERROR = 500;
    /**
     * 登录时间过期
     **/
    public static final int STATUS_LOGIN_TIME_OUT = 108;
    /**
     * 需要登录
     **/
    public static final int STATUS_MUST_LOGIN = 102;


    public int RESPONSE_STATUS;
    public String RESPONSE_INFO;
    public String Tips;
}
