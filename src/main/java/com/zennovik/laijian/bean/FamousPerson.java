/*
 * Holds a Head block, paging data and a list of FamousInfo entries.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**名人视频列表实体类
 */
public class FamousPerson {
    public Head head;
    public Page page;
    public List<FamousInfo> list;
}
