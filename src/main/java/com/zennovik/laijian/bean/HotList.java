/*
 * Holds one page of Hot entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class HotList {

    public List<Hot> list;
    public Page page;

}
