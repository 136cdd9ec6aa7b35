package com.zennovik.laijian.bean;

/**我的余额实体类
 */
public class Balance {
    /**
     * A float amount, so decimal values may show rounding when summed.
     */
    public float balance;//余额
}
