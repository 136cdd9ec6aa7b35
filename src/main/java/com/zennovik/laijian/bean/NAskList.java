/*
 * Holds one page of NAsk entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class NAskList {
    public List<NAsk> list;
    public Page page;
}
