/*
 * Models one received evaluation: text content, an int star rating, a numeric create_time, a user
 * and the topic it belongs to.
 */
package com.zennovik.laijian.bean;

public class ReceiveEvaluate {


    /**
     * id : 1
     * content : 不明觉厉不明觉厉
     * star : 5
     * create_time : 1468305992
     */

    public int id;
    public Topic topic;
    public String content;
    public int star;
    public long create_time;
    public User user;

    /**
     * Non-static inner class, so creating one directly needs an enclosing ReceiveEvaluate
     * instance; the topic's time slot is nested in Time.
     */
    public class Topic {
        /**
         * id : 1
         * title : 发发发
         * time : {"length":300,"number":1,"time":1461110500}
         */

        public int id;
        public String title;
        public User user;
        public Time time;
    }

    public class Time {
        /**
         * length : 300
         * number : 1
         * time : 1461110500
         */

        public int length;
        public int number;
        public long time;
    }
}
