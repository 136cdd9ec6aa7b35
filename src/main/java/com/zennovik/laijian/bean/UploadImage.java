/*
 * Holds the uploaded images in its success list.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class UploadImage {

    /**
     * success_count : 1
     * fail_count : 0
     */

    public List<Image> success;
}
