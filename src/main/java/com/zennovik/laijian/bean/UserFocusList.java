/*
 * Holds a page object and two UserFocus lists, weiguanzhu and yiguanzhu.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class UserFocusList {

    /**
     * page : {"currentPage":1,"pageCount":1,"itemCount":2}
     */

    public Page page;
    public List<UserFocus> weiguanzhu;
    public List<UserFocus> yiguanzhu;

}
