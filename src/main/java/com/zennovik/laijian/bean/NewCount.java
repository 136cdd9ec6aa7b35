/*
 * Holds two counts, both as strings.
 */
package com.zennovik.laijian.bean;

public class NewCount {
    public String answer_me_count;
    public String ask_me_count;
}
