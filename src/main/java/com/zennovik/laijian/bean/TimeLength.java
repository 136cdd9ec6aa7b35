/*
 * Pairs a display name with an int timeLength, both set by the only constructor.
 */
package com.zennovik.laijian.bean;

public class TimeLength {
    public String name;
    public int timeLength;

    public TimeLength(String name, int timeLength) {
        this.name = name;
        this.timeLength = timeLength;
    }
}
