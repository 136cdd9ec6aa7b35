/*
 * Pairs a numeric id with a display name and an upfile string.
 */
package com.zennovik.laijian.bean;

public class PersonType {


    /**
     * id : 18
     * name : 职业音
     */

    public int id;
    public String name;
    public String upfile;
}
