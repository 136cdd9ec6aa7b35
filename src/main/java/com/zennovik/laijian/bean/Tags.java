package com.zennovik.laijian.bean;

/**
 * A tag. Both id and name are kept as text.
 */
public class Tags {

    /**
     * id : 5
     * name : 鬼畜
     */

    public String id;
    public String name;

}
