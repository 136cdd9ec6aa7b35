/*
 * Holds one page of Topic records with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class CompetitiveList {
    public Page page;
    public List<Topic> list;
}
