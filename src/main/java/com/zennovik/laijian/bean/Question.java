package com.zennovik.laijian.bean;

/**
 * Times are longs and price is text, so a value such as 99.00 keeps both decimal places.
 */
public class Question {

    /**
     * content : 事实上
     * topic_id : 2
     * create_time : 1469501153
     * ques : 0
     * price : 99.00
     * resolve : 0
     * img : sdsd.img
     * final_time : 1469673964
     * is_answer : 0
     * topic_title: bbbb
     */

    public int ques_id;
    public String content;
    public String vod;
    public String img;
    public int topic_id;
    public long create_time;
    public String price;
    public String nick_name;
    public String upfile;
    public long resolve;
    public long final_time;
    public int is_answer;
    public int ques;
    public String topic_title;

}
