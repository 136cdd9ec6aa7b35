/*
 * Holds one answered-question record from the server, with timestamps as long values, a float
 * currency amount next to a string price, and an int is_answer flag.
 */
package com.zennovik.laijian.bean;

/**
 * 我回答的问题实体类
 */
public class Answer {
    public String ques_id;
    public String content;
    public long final_time;
    public String img;
    public String price;
    public float iap_currency;
    public long resolve;
    public String ques;
    public String topic_title;
    public String nick_name;
    public int type;
    public long create_time;
    public String vod;
    public String upfile;
    public String topic_id;
    public int is_answer;
}
