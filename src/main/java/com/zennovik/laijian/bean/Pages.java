package com.zennovik.laijian.bean;

/**
 * Paging numbers. currentPage and pageCount are ints, but itemCount is text, as in the sample 27.
 */
public class Pages {

    /**
     * currentPage : 1
     * pageCount : 14
     * itemCount : 27
     */
    //当前页码
    public int currentPage;
    //总页数
    public int pageCount;
    //总条数
    public String itemCount;

}
