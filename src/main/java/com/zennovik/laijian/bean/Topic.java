/*
 * Describes a topic with its title, content, images, owner user and counters. Its time slots sit
 * in times, and each TopicTime carries a price and a purchase state.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class Topic {

    public List<TopicTime> times;

    public User user;
    /**
     * id : 26
     * title : jgh
     * topicUser_count : 2
     * topic_id : 1
     * time_id : 1
     * is_cancel : 1
     * is_focus : 0
     * order_count : 0
     * comment_count : 0
     * id_auth : 0
     * time : 1471108680
     * number : 1
     * length : 300
     * status : 1
     */

    public int id;
    public String title;
    public String content;
    public String upfile;
    public String share_url;
    public int topicUser_count;
    public int amount;
    public int time_id;
    public int is_cancel;
    public int is_focus;
    public int order_count;
    public int comment_count;
    public String id_auth;
    /**
     * time, number and length repeat the TopicTime slot fields at topic level, as the sample above
     * lists them alongside time_id.
     */
    public long time;
    public int number;
    public int length;
    public int status;
    public int timestatus;
    public int user_id;
    public List<Image> upfiles;
    public String seller_id;

    public long create_time;
    public long update_time;

    public String name;

    public int topic_id;
    /**
     * avg_star is a float, unlike the int star of a single evaluation.
     */
    public float avg_star;

}
