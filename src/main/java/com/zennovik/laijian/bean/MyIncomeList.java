/*
 * Holds one page of MyIncome records with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class MyIncomeList{
    public Page page;
    public List<MyIncome> list;
}
