/*
 * Holds one work entry: a unit name and a time string.
 */
package com.zennovik.laijian.bean;

public class JobExperience {
    public String school;        //单位
    public String time;           //时间
}
