/*
 * Holds one page of Message records with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**
 * 系统消息列表
 */
public class MessageList {
    public Page page;
    public List<Message> list;
}
