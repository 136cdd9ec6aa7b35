/*
 * Lists the signed-in buyer's orders through BaseRecyclerFragment's paging. Tabs are built at
 * runtime from the parallel statuses and names arrays, and checking one picks a status, builds a
 * new MyOrderAdapter and resets the data. Each request carries the user's id and token, the status
 * and the page. Answers are parsed as OrderList, and their rows refresh or extend the adapter,
 * with the page count passed to checkData. The comment button on an order opens
 * TopicCommentActivity, and any result coming back reloads the list.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerFragment;
import com.zennovik.laijian.activity.topic.TopicCommentActivity;
import com.zennovik.laijian.adapter.MyOrderAdapter;
import com.zennovik.laijian.bean.Order;
import com.zennovik.laijian.bean.OrderList;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The orders I bought, one list per order status (Order.TYPE_BUY_*), chosen by a row of tabs.
 */
public class BuyerOrderFragment extends BaseRecyclerFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * statuses and names run in parallel, index i being one tab, so subclasses that replace them
     * must keep both arrays the same length.
     */
    protected int[] statuses = {Order.TYPE_BUY_APPOINT, Order.TYPE_BUY_COMMENT, Order.TYPE_BUY_SUCCESS};
    protected int[] names = {R.string.appointed, R.string.wait_comment, R.string.exchange_success};
    protected int status;
    private MyOrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.hot_list);
        RadioGroup tabs = (RadioGroup) view.findViewById(R.id.order_status);
        for (int i = 0; i < statuses.length; i++) {
            RadioButton tab = new RadioButton(getActivity());
            // The tab id is its index plus 1, e.g. the third tab gets id 3, and onCheckedChanged
            // subtracts 1 to get the index back.
            tab.setId(i + 1);
            tab.setText(names[i]);
            tabs.addView(tab);
        }
        // The listener is set before check(1), so the first check already loads the first status.
        tabs.setOnCheckedChangeListener(this);
        tabs.check(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For example checkedId 2 gives statuses[1], Order.TYPE_BUY_COMMENT.
        status = statuses[checkedId - 1];
        // Every tab change builds a new adapter, because MyOrderAdapter takes the status when it
        // is made.
        adapter = createAdapter();
        initRecyclerView(adapter, new LinearLayoutManager(getActivity()));
        resetData();
    }

    protected MyOrderAdapter createAdapter() {
        return new MyOrderAdapter(getActivity(), status, listener);
    }

    @Override
    protected String getBaseUrl() {
        return HttpUrl.MY_ORDER;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", BaseApplication.user.getUser_id());
        params.put("auth_token", BaseApplication.user.getAuth_token());
        // status and pageNo go out as strings; pageNo comes from the base class.
        params.put("status", status + "");
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        OrderList list = new Gson().fromJson(response, OrderList.class);
        // A refresh replaces the rows; load-more appends them instead. Both pass
        // list.page.pageCount to checkData.
        adapter.refresh(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        // A failed refresh reports zero pages and shows the server's tip; a failed load-more only
        // shows the tip.
        checkData(0);
        Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        OrderList list = new Gson().fromJson(response, OrderList.class);
        adapter.append(list.list);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        Toast.makeText(getActivity(), responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, a cancelled comment screen included, resets the data whatever the
        // requestCode.
        resetData();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.order_comment) {
                // The clicked view's tag holds the adapter position as an Integer, unboxed here.
                Order order = adapter.getItemData((int) v.getTag());
                Intent intent = new Intent(getActivity(), TopicCommentActivity.class);
                intent.putExtra(IntentParam.ID, order.topic_id);
                intent.putExtra(IntentParam.ORDER_NO, order.order_no);
                // Request code 1 is not checked when the result comes back.
                startActivityForResult(intent, 1);
            }
        }
    };
}
