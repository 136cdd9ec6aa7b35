/*
 * Pairs a User with one Topic for a single list entry.
 */
package com.zennovik.laijian.bean;

/**
 * 名人视频的用户和发布的问题信息实体类
 */
public class FamousInfo {
    public User user;
    public Topic topic;

}
