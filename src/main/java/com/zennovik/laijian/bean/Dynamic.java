/*
 * Holds one activity item, typed by an int, with its Comment, Topic, User and timestamp.
 */
package com.zennovik.laijian.bean;

public class Dynamic {

    public int type;
    public Comment comment;
    public Topic topic;
    public User user;
    public  long create_time;

}
