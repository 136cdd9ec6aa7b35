/*
 * Holds a school name and a time string for one education entry.
 */
package com.zennovik.laijian.bean;

public class EducationExperience {
    public String school;
    public String time;
}
