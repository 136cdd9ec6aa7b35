/*
 * Holds one page of Dynamic items with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class DynamicList {

    public Page page;
    public List<Dynamic> list;

}
