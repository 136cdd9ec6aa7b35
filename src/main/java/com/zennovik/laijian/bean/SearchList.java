/*
 * Search response holding a page object, Search rows and User rows.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class SearchList {
    public Page page;
    public List<Search> list;
    public List<User> user;
}
