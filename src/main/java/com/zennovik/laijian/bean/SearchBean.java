/*
 * type picks TYPE_USER (1) or TYPE_TOPIC (2); the bean holds a User or a Search.
 */
package com.zennovik.laijian.bean;

public class SearchBean {

    public static final int TYPE_USER = 1;
    public static final int TYPE_TOPIC = 2;

    public int type;
    public User user;
    public Search topic;
}
