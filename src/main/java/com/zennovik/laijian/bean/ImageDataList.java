/*
 * Holds a list of Image items with no paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class ImageDataList {
    public List<Image> list;
}
