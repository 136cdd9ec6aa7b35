/*
 * Holds one page of Comment records with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class CommentList {

    public List<Comment> list;
    public Page page;

}
