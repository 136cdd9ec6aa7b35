/*
 * Holds two counts, both as strings.
 */
package com.zennovik.laijian.bean;

public class InfoList {
    public String answer_me_count;//回答我的
    public String ask_me_count;//问我的
}
