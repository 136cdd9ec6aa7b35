/*
 * Holds one page of Tags entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class MyLabelList {
    public Page page;
    public List<Tags> list;
}
