/*
 * Binds a list of TopicTime slots to list_topic_detail_time rows, showing each slot's start time,
 * price, booked count against capacity and video length. The Type given at construction picks the
 * row mode: OTHER shows a buy button whose enabled state follows the slot's purchase, status and
 * capacity fields, while SELF shows an extra item view only for slots with no orders. Both modes
 * send clicks to the one listener passed in, tagging the clicked view with the row position so the
 * listener can look the slot up through getTime.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.TopicTime;
import com.zennovik.laijian.util.DataUtil;

import java.util.List;

/**
 * 预约时段
 */
public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {

    private List<TopicTime> times;
    private Context context;
    private Type mType;
    private View.OnClickListener listener;

    public TimeAdapter(Context context, List<TopicTime> times, Type type, View.OnClickListener listener) {
        this.times = times;
        this.context = context;
        this.mType = type;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_topic_detail_time,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The slot's time field is in seconds, so it is multiplied by 1000L before formatting; the
        // long literal makes the product long rather than int.
        TopicTime time = getTime(position);
        //time
        holder.topicTime.setText(DataUtil.formatTimeAll(time.time * 1000L));
        //price
        holder.topicPrice.setText(context.getString(R.string.topic_price,time.price));
        //People appoint
        holder.topicPeopleAppoint.setText(context.getString(R.string.topic_people_appoint,
                time.number,time.order_count));
        //time length
        holder.topicVideoTime.setText(context.getString(R.string.video_time_length,
                DataUtil.formatMinuteTime(time.length)));

        // In OTHER mode the item view is hidden and the buy button shown; the button is enabled
        // only when is_buy is 0, status is 1 and seats remain.
        if(mType == Type.OTHER){
            holder.item.setVisibility(View.GONE);
            holder.buy.setVisibility(View.VISIBLE);
            if(time.is_buy == 0){
                //未购买
                if(time.status == 1){
                    //未结束
                    holder.buy.setText(R.string.buy);
                    // Seats remain only while number is greater than order_count, so with number 5
                    // and order_count 5 the button is disabled.
                    if (time.number > time.order_count){
                        //未满员
                        holder.buy.setEnabled(true);
                        // The position tag lets the shared listener call getTime for the tapped
                        // slot.
                        holder.buy.setTag(position);
                        holder.buy.setOnClickListener(listener);
                    }else{
                        //满员

                        holder.buy.setEnabled(false);
                    }
                }else{
                    //已结束
                    holder.buy.setText(R.string.end);
                    holder.buy.setEnabled(false);
                }
            }else{
                //已购买
                holder.buy.setText(R.string.buyed);
                holder.buy.setEnabled(false);
            }
        }else if(mType == Type.SELF){
            // In SELF mode the item view is shown and clickable only for slots nobody has ordered
            // yet; a single order hides it.
            if(time.order_count == 0){
                holder.item.setVisibility(View.VISIBLE);
                holder.item.setTag(position);
                holder.item.setOnClickListener(listener);
            }else{
                holder.item.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public TopicTime getTime(int pos){
        return times.get(pos);
    }

    /**
     * A null list keeps the current rows but still triggers a full rebind.
     */
    public void refresh(List<TopicTime> times){
        if(times != null){
            this.times = times;
        }
        this.notifyDataSetChanged();
    }

    public enum Type{
        OTHER,SELF
    }

    static class  ViewHolder extends RecyclerView.ViewHolder{

        TextView topicTime, topicPrice, topicVideoTime,topicPeopleAppoint,buy;
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            topicTime = (TextView) itemView.findViewById(R.id.topic_time);
            topicPrice = (TextView) itemView.findViewById(R.id.topic_price);
            topicVideoTime = (TextView) itemView.findViewById(R.id.topic_video_time);
            topicPeopleAppoint = (TextView) itemView.findViewById(R.id.topic_people_appoint);
            buy = (TextView) itemView.findViewById(R.id.buy);
            item = itemView.findViewById(R.id.item_more);
        }
    }
}
