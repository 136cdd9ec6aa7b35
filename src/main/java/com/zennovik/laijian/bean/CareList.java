/*
 * Holds one page of Hot entries with its Page paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class CareList {

    public Page page;
    public List<Hot> list;

}
