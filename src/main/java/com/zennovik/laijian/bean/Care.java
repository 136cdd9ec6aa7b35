/*
 * Holds a topic entry with its author User, counters, a created_at string and a list of Pic_urls
 * images.
 */
package com.zennovik.laijian.bean;

import java.util.ArrayList;

public class Care {
    public int dianzan;

    public int user_id;

    public int topic_id;

    public String title;

    public String upfile;

    public String created_at;

    public int attitudes_count;

    public String content;

    public int order_count;

    public int comment_count;

    public int reposts_count;

    public ArrayList<Pic_urls> pic_urls;

    public User user;
}
