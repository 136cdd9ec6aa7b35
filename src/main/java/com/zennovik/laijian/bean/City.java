/*
 * Holds a city's id and name as strings.
 */
package com.zennovik.laijian.bean;

/**
 * 城市
 */
public class City {
    public String id;
    public String name;
}
