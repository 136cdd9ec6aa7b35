/*
 * Holds one page of Industry entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class IndustryList {

    //用户向机构发起的沟通
    public Page page;
    public List<Industry> list;

}
