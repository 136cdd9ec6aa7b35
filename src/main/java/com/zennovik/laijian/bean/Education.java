/*
 * Holds one education record; unlike Edus, its update and create times are ints, not strings.
 */
package com.zennovik.laijian.bean;

public class Education {
    public String id;
    public String user_id;
    public String school;
    public String departments;
    public String record; //学历
    public String time; //入学时间
    public int update_time; //更新时间
    public int create_time; //创建时间
}
