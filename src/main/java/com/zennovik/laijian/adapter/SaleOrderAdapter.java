/*
 * Seller-side order list that reuses MyOrderAdapter's binding and overrides the parts that depend
 * on status: the buyer name line, the label for each adapter status, and when the room button
 * shows. Status 0 shows the room button only shortly before or during the appointment. Statuses 1
 * and 3 both end in the cancel layout.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.View;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Order;

public class SaleOrderAdapter extends MyOrderAdapter {

    public SaleOrderAdapter(Context context, int status, View.OnClickListener listener) {
        super(context, status, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Order data) {
        super.onBindViewHolder(holder, position, data);
        // Replaces the parent's name line with the buyer's nick name.
        holder.userName.setText(context.getString(R.string.order_user_buy,data.buyer_nick_name));
    }

    @Override
    protected void initWithStatus(ViewHolder holder, int position, Order data) {
        // Switches on the adapter-wide status passed to the constructor, not on the order's own
        // status; values other than 0, 1 and 3 do nothing here.
        switch (status) {
            case 0:
                holder.orderType.setText(R.string.wait_chat);
                initAppoint(holder,data,position);
                break;

            case 1:
                holder.orderType.setText(R.string.exchange_success);
                initCommentSuccess(holder,position);
                break;
            case 3:
                holder.orderType.setText(Order.getOrderStatus(data.status));
                initCancel(holder);
                break;
        }
    }

    @Override
    protected void initCommentSuccess(ViewHolder holder, int position) {
        initCancel(holder);
    }

    @Override
    protected void initAppoint(ViewHolder holder, Order data,int position) {
        // ss is the number of seconds until the appointment (time_time is in seconds); lengthSs is
        // time_length minutes converted to seconds.
        long ss = data.time_time - System.currentTimeMillis() / 1000;
        long lengthSs = data.time_length * 60;
        //判断显示状态
        if (ss / 60 < 10 && ss > 0 || ss < 0 && (-ss) < lengthSs) {
            holder.roomView();
            holder.room.setTag(position);
        } else  {
            holder.nullView();
        }
    }
}
