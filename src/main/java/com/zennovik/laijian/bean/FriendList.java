/*
 * Holds one page of Friend entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**朋友圈列表
 */
public class FriendList {
    public List<Friend> list;
    public Page page;
}
