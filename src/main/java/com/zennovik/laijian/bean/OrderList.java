/*
 * Extends the shared response fields with one page of Order records and its paging data.
 */
package com.zennovik.laijian.bean;

import java.util.List;

/**我的订单List
 */
public class OrderList extends BaseHttpResponse {
    public Page page;
    public List<Order> list;
}
