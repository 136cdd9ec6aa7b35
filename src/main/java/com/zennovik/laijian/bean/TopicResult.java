/*
 * Adds end_time, id, user_counts and a wins list of strings to the fields of BaseHttpResponse.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**
 * 参与话题的返回
 */

public class TopicResult extends BaseHttpResponse{
    /**
     * user_counts : 2
     * end_time : 1471174980
     * id : 13
     */

    public long end_time;
    public int id;
    public int user_counts;

    public List<String> wins;
}
