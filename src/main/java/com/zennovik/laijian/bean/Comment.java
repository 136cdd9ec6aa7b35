/*
 * Holds one comment with its star rating, its Topic and its author User.
 */
package com.zennovik.laijian.bean;

/**
 *  我的评论
 */
public class Comment {
    public String id;
    public String create_time;
    public String content;
    public int star;
    public Topic topic;
    public User user;
}
