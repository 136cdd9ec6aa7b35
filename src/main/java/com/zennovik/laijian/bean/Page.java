package com.zennovik.laijian.bean;

/**一个页面
 */
public class Page {
    /**
     * Totals across all pages, not just the items in the current list.
     */
    public int itemCount;//数据总数
    public int pageCount;//总页数
    public int currentPage;//当前页数
}
