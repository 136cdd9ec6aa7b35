/*
 * Holds one page of User entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**赴约列表
 */
public class HaveBeenMeetingList {
    public Page page;
    public List<User> list;
}
