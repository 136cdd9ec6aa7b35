/*
 * Shows Topic entries as listitem_laijian rows, filling the text fields and the circular avatar,
 * then letting checkType choose the status label and action buttons from topic.timestatus. The
 * adapter is also the click listener for those buttons. Each button is tagged with its row
 * position, so onClick can fetch the Topic again through getItemData and open the detail screen,
 * the seller or buyer room, or a delete confirmation. Seller, buyer and delete choices compare the
 * topic's ids with BaseApplication.user.getUser_id(), so that user object must be set before rows
 * are bound or clicked.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.room.BuyerRoomActivity2;
import com.zennovik.laijian.activity.room.SalesRoomActivity2;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;

public class LaiJianAdapter extends BaseRecyclerAdapter<LaiJianViewHolder, Topic> implements View.OnClickListener {
    /**
     * Used for string and color resources, Glide loading, starting activities and building the
     * delete dialog.
     */
    Context context;

    public LaiJianAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LaiJianViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View itemView = layoutInflater.inflate(R.layout.listitem_laijian, viewGroup, false);
        return new LaiJianViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LaiJianViewHolder holder, int pos, Topic topic) {
        checkType(holder, topic.timestatus, pos, topic);
        holder.nameText.setText(topic.name);
        holder.titleText.setText(topic.title);
        // topic.time is in seconds; multiplying by the long 1000L gives milliseconds in long
        // arithmetic, so 1500000000 becomes 1500000000000 with no int overflow.
        holder.timeText.setText(context.getString(R.string.labe_time, DataUtil.formatTimeAll(topic.time * 1000L)));
        holder.lengthText.setText(context.getString(R.string.duration, DataUtil.formatMinuteTime((long) topic.length)));
        holder.numberText.setText(context.getString(R.string.number, topic.number));
        Glide.with(context).load(topic.upfile).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).transform(DataUtil.circleTransform).into(holder.avatarView);
        // The seller id travels on the avatar view as its tag, where the shared
        // DataUtil.userIconClick listener can read it from the clicked view.
        holder.avatarView.setTag(topic.seller_id);
        holder.avatarView.setOnClickListener(DataUtil.userIconClick);
        holder.idAuthText.setText(topic.id_auth);
    }


    /**
     * Sets the status text and shows or hides the detail, enter-room and delete buttons for each
     * status. Status 1 and 2 show enter-room, 3 shows detail and 4 may show delete. Any other
     * value changes none of these views, so a recycled holder keeps whatever state it was last
     * given.
     */
    protected void checkType(LaiJianViewHolder holder, int status, int position, Topic topic) {
        switch (status) {
            case 1:
                holder.statusText.setText(R.string.status_over);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                holder.detailButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.enterRoomButton.setVisibility(View.VISIBLE);
                // The position is boxed to an Integer tag that onClick casts back to int, so it
                // must stay an int.
                holder.enterRoomButton.setTag(position);
                holder.enterRoomButton.setOnClickListener(this);
                // Both status 1 and 2 label the button by role: the seller of the topic sees the
                // seller-room text and everyone else sees the buyer-room text.
                if (TextUtils.equals(topic.seller_id, BaseApplication.user.getUser_id())) {
                    holder.enterRoomButton.setText(R.string.enter_seller_room);
                } else {
                    holder.enterRoomButton.setText(R.string.enter_buyer_room);
                }
                break;
            case 2:
                holder.statusText.setText(R.string.status_ongoing);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                holder.detailButton.setVisibility(View.GONE);
                holder.enterRoomButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.enterRoomButton.setTag(position);
                holder.enterRoomButton.setOnClickListener(this);
                if (TextUtils.equals(topic.seller_id, BaseApplication.user.getUser_id())) {
                    holder.enterRoomButton.setText(R.string.enter_seller_room);
                } else {
                    holder.enterRoomButton.setText(R.string.enter_buyer_room);
                }
                break;
            case 3:
                holder.statusText.setText(R.string.status_not_start);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                holder.detailButton.setVisibility(View.VISIBLE);
                holder.enterRoomButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.detailButton.setTag(position);
                holder.detailButton.setOnClickListener(this);
                break;
            case 4:
                holder.statusText.setText(R.string.status_default);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.material_red));
                holder.detailButton.setVisibility(View.GONE);
                holder.enterRoomButton.setVisibility(View.GONE);
                // Appending "" turns user_id into a String so it can be compared with
                // getUser_id(); for example 42 becomes "42".
                String user_id = topic.user_id + "";
                // The delete button appears only when topic.user_id differs from the current
                // user's id.
                if (TextUtils.equals(user_id, BaseApplication.user.getUser_id())) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setTag(position);
                    holder.deleteButton.setOnClickListener(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three button types, which are told apart by view id, and each
        // reads its row from the tag set in checkType.
        switch (v.getId()) {
            case R.id.detail:
                int pos1 = (int) v.getTag();
                Topic topic1 = getItemData(pos1);
                Intent detailIntent = new Intent(context, TopicDetailActivity.class);
                detailIntent.putExtra(IntentParam.ID, topic1.topic_id);
                context.startActivity(detailIntent);
                break;
            case R.id.enter_room:
                int pos = (int) v.getTag();
                Topic topic = getItemData(pos);
                Intent roomIntent;
                // The same seller-id comparison as in checkType chooses the activity, so the
                // button label and the screen opened always agree.
                if (TextUtils.equals(BaseApplication.user.getUser_id(), topic.seller_id)) {
                    roomIntent = new Intent(context, SalesRoomActivity2.class);
                } else {
                    roomIntent = new Intent(context, BuyerRoomActivity2.class);
                }
                // The room id and time id are sent as strings built by concatenation.
                roomIntent.putExtra(IntentParam.ROOM, topic.id + "");
                roomIntent.putExtra(IntentParam.TIME_ID, topic.time_id + "");
                context.startActivity(roomIntent);
                break;
            case R.id.delete_history:
                // TextUtils.isEmpty is true for both null and "", so a user with no id is sent to
                // login and no dialog is built.
                if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                int pos2 = (int) v.getTag();
                AlertDialog.Builder deleteItemBuilder = new AlertDialog.Builder(context);
                deleteItemBuilder.setMessage(context.getString(R.string.delete_confirm));
                deleteItemBuilder.setPositiveButton(context.getString(R.string.confirm2), new ConfirmClickListener(this, pos2));
                // A null negative listener leaves the Cancel button to just dismiss the dialog;
                // only the positive button carries the adapter and position.
                deleteItemBuilder.setNegativeButton(context.getString(R.string.cancel), null);
                deleteItemBuilder.show();
                break;
            default:
                break;
        }
    }
}
