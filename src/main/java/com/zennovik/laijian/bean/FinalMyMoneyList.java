/*
 * Holds one page of FinalMyMoney records with paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**我的金币财务余额List
 */
public class FinalMyMoneyList {
    public Page page;
    public List<FinalMyMoney> list;
}
