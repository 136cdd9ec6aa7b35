/*
 * Holds a user's summary counters as ints, with income_count as a float.
 */
package com.zennovik.laijian.bean;

public class MineData {
    //我的个人主页

    public int comment_count;
    public int received_comment_count;
    public int order_count;
    public int fans_count;
    public int focus_count;
    public int topic_count;
    public int topic_user_count;
    public float income_count;
}
