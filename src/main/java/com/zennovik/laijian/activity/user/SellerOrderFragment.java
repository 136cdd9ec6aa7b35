/*
 * Seller side of the order lists: it reuses BuyerOrderFragment and swaps in the sale statuses, the
 * sale adapter and the sale endpoint.
 */
package com.zennovik.laijian.activity.user;

import com.zennovik.laijian.R;
import com.zennovik.laijian.adapter.MyOrderAdapter;
import com.zennovik.laijian.adapter.SaleOrderAdapter;
import com.zennovik.laijian.bean.Order;
import com.zennovik.laijian.common.HttpUrl;

/**
 * The orders others bought from me, one list per order status (Order.TYPE_SALE_*).
 */
public class SellerOrderFragment extends BuyerOrderFragment {

    public SellerOrderFragment() {
        // statuses and names are paired by index. The first page lists Order.TYPE_SALE_CHAT under
        // wait_chat, and the second lists TYPE_SALE_SUCCESS under exchange_success.
        statuses = new int[]{Order.TYPE_SALE_CHAT, Order.TYPE_SALE_SUCCESS};
        names = new int[]{R.string.wait_chat, R.string.exchange_success};
    }

    @Override
    protected MyOrderAdapter createAdapter() {
        // status is the inherited field for this page's order status, so each page's adapter is
        // built for its own list.
        return new SaleOrderAdapter(getActivity(), status, null);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.ORDER_SALE;
    }
}
