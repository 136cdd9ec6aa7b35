/*
 * List response holding a page object and Topic rows.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class TopicList {

    /**
     * page : {"currentPage":1,"pageCount":2,"itemCount":2}
     */

    public Page page;
    public List<Topic> list;

}
