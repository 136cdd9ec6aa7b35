/*
 * Holds one page of UserFocus entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class MyFansList {
    public List<UserFocus> list;
    public Page page;
}
