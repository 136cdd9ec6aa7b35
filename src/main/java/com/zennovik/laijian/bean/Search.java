/*
 * A search hit with user fields, a Topic, and a class name and id.
 */
package com.zennovik.laijian.bean;

public class Search {

    public String name;
    public String upfile;
    public String about_me;
    public String user_id;
    public Topic topic;
    public String class_name;
    public int class_id;
}
