/*
 * Holds one page of ExpertsClassifyEntity entries with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**热门咨询分类列表
 */
public class ExpertsClassifyList {
    public Page page;
    public List<ExpertsClassifyEntity> list;
}
