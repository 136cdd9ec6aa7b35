/*
 * Wraps a single string field, thumbnail_pic, as a standalone bean.
 */
package com.zennovik.laijian.bean;

public class Pic_urls {

    public String thumbnail_pic;
}
