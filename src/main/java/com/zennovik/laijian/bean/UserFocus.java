/*
 * One user row with a string id and create_time, nick_name, about_me, upfile, a long
 * last_login_time and int status and is_focus flags.
 */
package com.zennovik.laijian.bean;

public class UserFocus {


    /**
     * id : 1
     * create_time : 2016-08-17 10:56:15
     * about_me : 111
     * last_login_time : 1445936230
     * status : 1
     * is_focus : 1
     */

    public String id;
    public String create_time;
    public String nick_name;
    public String about_me;
    public String upfile;
    public long last_login_time;
    public int status;
    public int is_focus;

}
