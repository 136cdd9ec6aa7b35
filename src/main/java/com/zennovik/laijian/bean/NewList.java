/*
 * Holds one page of New entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class NewList {

    public Page page;
    public List<New> list;

}
