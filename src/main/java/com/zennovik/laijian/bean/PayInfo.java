/*
 * Carries payment parameters: prepay id, nonce, signature, timestamp, notify URL and order number.
 */
package com.zennovik.laijian.bean;

public class PayInfo {

    public String prepayid;
    public String noncestr;
    public String sign;
    /**
     * 时间戳
     */
    public String timestamp;

    public String notify_url;

    /**
     * 订单号
     *
     */
    public String order_no;
}
