/*
 * List response holding a page object and ReceiveEvaluate rows.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class ReceiveEvaluateList {

    /**
     * page : {"currentPage":1,"pageCount":1,"itemCount":1}
     */

    public Page page;
    public List<ReceiveEvaluate> list;

}
