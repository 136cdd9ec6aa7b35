/*
 * List response holding a page object and User rows.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class UserList {
    public Page page;
    public List<User> list;
}
