/*
 * Holds one page of NewHot entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class NewHotList {

    public Page page;
    public List<NewHot> list;

}
