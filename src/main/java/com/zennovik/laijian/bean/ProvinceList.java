/*
 * Wrapper whose list field holds Province entries, each with its own cities.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**
 * 省市区实体类
 */

public class ProvinceList {

    public List<Province> list;

}
