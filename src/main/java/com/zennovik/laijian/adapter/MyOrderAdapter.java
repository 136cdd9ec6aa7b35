/*
 * Renders a list of orders whose action area depends on the status passed to the constructor, not
 * on each order's own status. onBindViewHolder fills the text fields, then initWithStatus picks
 * the label and which of the cancel, comment or room buttons is visible. Those buttons share the
 * listener passed to the constructor, and each visible button's tag is set to the row position so
 * the listener can tell which order was tapped.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderAdapter.ViewHolder, Order> {

	private View.OnClickListener listener;
	protected int status;
	protected Context context;
	/**
	 * One formatter per adapter, reused for the start time and creation time of every row, in the
	 * device's default locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public MyOrderAdapter(Context context, int status, View.OnClickListener listener) {
		this.context = context;
		this.status = status;
		this.listener = listener;
	}

    @Override
    public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_my_order, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, Order order) {
        // time_time and create_time are treated as seconds and scaled by 1000L to the milliseconds
        // Date expects; the string resources receive the formatted values as format arguments.
        viewHolder.startTime.setText(context.getString(R.string.order_start_time, format.format(new Date(order.time_time * 1000L))));
        viewHolder.topic.setText(context.getString(R.string.order_topic, order.topic_title));
        viewHolder.userName.setText(context.getString(R.string.order_user_sale, order.seller_name));
        viewHolder.orderId.setText(context.getString(R.string.order_number, order.order_no));
        viewHolder.orderTime.setText( format.format(new Date(order.create_time * 1000L)));
        viewHolder.orderMoney.setText(context.getString(R.string.money_order, order.total));
        initWithStatus(viewHolder, i, order);
    }

	protected void initWithStatus(ViewHolder holder, int position, Order order) {
		// Keyed on the adapter's status: 0 shows appointment actions, 1 and 2 show the comment
		// button (2 relabelled with topic_append_comment), 3 shows text from Order.getOrderStatus
		// and hides all actions; other values change nothing.
		switch (status) {
		case 0:
			holder.orderType.setText(R.string.appointed);
			//判断是否可取消
			initAppoint(holder, order, position);
			break;
		case 1:
			holder.orderType.setText(R.string.wait_comment);
			initWaitComment(holder, position);
			break;
		case 2:
			holder.orderType.setText(R.string.exchange_success);
			initCommentSuccess(holder, position);
			break;
		case 3:
			holder.orderType.setText(Order.getOrderStatus(order.status));
			initCancel(holder);
			break;
		default:
			break;
		}
	}
	
	protected void initCancel(ViewHolder holder) {
		holder.nullView();
	}

	protected void initCommentSuccess(ViewHolder holder, int position) {

		holder.commentView();
		holder.comment.setText(R.string.topic_append_comment);
		holder.comment.setTag(position);
	}

	protected void initWaitComment(ViewHolder holder, int position) {

		holder.commentView();
		holder.comment.setTag(position);
	}

	protected void initAppoint(ViewHolder holder, Order order, int position) {
		// Seconds from now until the start; negative once the start has passed.
		final long ss  = order.time_time - System.currentTimeMillis() / 1000;//距离开始时间(秒)
		// time_length is in minutes, so 45 gives 2700 seconds; the cast keeps the multiplication
		// in long.
		final long lengthSs = ((long) order.time_length) * 60;


		// A cancellable order shows only the cancel button, even if it is about to start or
		// already running.
		if (order.is_cancel == 1) {
			holder.cancelView();
			holder.cancel.setTag(position);
		} else if(ss / 60 < 10 && ss > 0){//开始前十分钟
			holder.roomView();
			holder.room.setTag(position);
        } else if(ss < 0 && -ss < lengthSs) {  //进行中
			holder.roomView();
			holder.room.setTag(position);
		}else{
			holder.nullView();
		}


	}

	/**
	 * Non-static so its constructor can attach the adapter's listener to the comment, cancel and
	 * room views as soon as each row is created.
	 */
	class ViewHolder extends BaseRecyclerViewHolder {

		TextView orderId, orderType, orderTime, orderMoney;
		TextView comment;
		View cancel, room, actionView;
		TextView startTime, topic, userName;

		protected ViewHolder(View itemView) {
			super(itemView);
			initView();
			comment.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
			room.setOnClickListener(listener);
		}

		private void initView() {
			orderId = (TextView) findView(R.id.order_id);
			orderType = (TextView) findView(R.id.order_type);
			orderTime = (TextView) findView(R.id.order_time);
			orderMoney = (TextView) findView(R.id.order_money);
			comment = (TextView) findView(R.id.order_comment);
			cancel = findView(R.id.order_cancel);
			room = findView(R.id.order_room);
			actionView = findView(R.id.order_action);
			startTime = (TextView) findView(R.id.order_start_time);
			topic = (TextView) findView(R.id.order_topic);
			userName = (TextView) findView(R.id.order_user_name);
		}

		/**
		 * Each of the three visible states shows the action container and exactly one button,
		 * resetting the other two, so a recycled row in these states shows no leftover button.
		 */
		protected void cancelView() {
			actionView.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			comment.setVisibility(View.GONE);
			room.setVisibility(View.GONE);
		}

		private void commentView() {
			actionView.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			comment.setVisibility(View.VISIBLE);
			room.setVisibility(View.GONE);
		}

		void roomView() {
			actionView.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			room.setVisibility(View.VISIBLE);
		}

		/**
		 * Hides only the container; the buttons inside keep their last visibility until one of the
		 * other three methods resets them.
		 */
		void nullView() {
			actionView.setVisibility(View.GONE);
		}
	}

}
