/*
 * Holds the views of one listitem_laijian row, looked up once when the holder is created so that
 * binding does not search the layout again.
 */
package com.zennovik.laijian.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;

/**
 * A row of R.layout.listitem_laijian.
 */
public class LaiJianViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
    /**
     * Instance field initializers run right after super(itemView) returns, so findView can already
     * search the row's view here.
     */
    final ImageView avatarView = findView(R.id.laijian_avatar);
    final TextView nameText = findView(R.id.laijian_name);
    final TextView idAuthText = findView(R.id.laijian_id_auth);
    final TextView statusText = findView(R.id.laijian_status);
    final TextView titleText = findView(R.id.laijian_title);
    final TextView timeText = findView(R.id.laijian_time);
    final TextView lengthText = findView(R.id.laijian_length);
    final TextView numberText = findView(R.id.laijian_number);
    final View deleteButton = findView(R.id.delete_history);
    final View detailButton = findView(R.id.detail);
    final TextView enterRoomButton = findView(R.id.enter_room);

    /**
     * All lookups happen in the field initializers above; the constructor only passes the row view
     * to the base class.
     */
    public LaiJianViewHolder(View itemView) {
        super(itemView);
    }
}
