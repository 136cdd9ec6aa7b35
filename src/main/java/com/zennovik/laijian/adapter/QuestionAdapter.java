/*
 * Binds a list of Question items to one of two row layouts, chosen by whether is_answer is zero.
 * Every row gets the asker, content, creation time, price, topic title and avatar. Answered rows
 * also get a resolve time and a video thumbnail that opens VideoPlayActicity. Unanswered rows get
 * a remaining-time display instead. noAnsList keeps, across binds, the adapter positions whose
 * deadline is reported as passed, and it decides the label and whether the countdown shows. Avatar
 * clicks carry the question id as a tag to the listener passed to the constructor.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.home.VideoPlayActicity;
import com.zennovik.laijian.bean.Question;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;

public class QuestionAdapter extends BaseRecyclerAdapter<QuestionAdapter.ViewHolder, Question> {

    /**
     * Receives every avatar click; the clicked view's tag holds the question id as a String.
     */
    private View.OnClickListener listener;
    private Context mContext;
    private static final int TYPE_NOT = 1;
    private static final int TYPE_ANSWERED = 2;
    /**
     * Adapter positions, not question ids, of unanswered rows whose deadline text came back as the
     * expiry marker; updated each time such a position is rebound.
     */
    private ArrayList<Integer> noAnsList = new ArrayList<>();

    public QuestionAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    /**
     * is_answer of 0 maps to TYPE_NOT; any other value, such as 1, 2 or -1, maps to TYPE_ANSWERED.
     */
    private int getItemViewType(Question data) {
        return data.is_answer == 0 ? TYPE_NOT : TYPE_ANSWERED;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItemData(position));
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        ViewHolder viewHolder;
        // Every type other than TYPE_NOT inflates the answered layout.
        if (type == TYPE_NOT) {
            View view = inflater.inflate(R.layout.question_item_not, parent, false);
            viewHolder = new ViewHolder(view, type);
        } else {
            View view = inflater.inflate(R.layout.question_item_yes, parent, false);
            viewHolder = new ViewHolder(view, type);
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, Question question) {
        bindViewHolder(viewHolder, i, question);
    }

    private void bindViewHolder(ViewHolder holder, int i, final Question data) {
        holder.name.setText(data.nick_name);
        holder.detail.setText(data.content);
        // create_time is in seconds and is multiplied by 1000L so the product is a long; e.g.
        // 1500000000 becomes 1500000000000 ms with no int overflow.
        holder.date.setText(DataUtil.formatTime(data.create_time * 1000L));
        holder.moneyCount.setText(data.price + "元");
        holder.topicTitle.setText("标题: " + data.topic_title);
        // With the disk cache turned off, avatars are fetched again instead of being read back
        // from the disk cache.
        Glide.with(holder.icon.getContext())
                .load(data.upfile)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.icon);
        // This is the same test that chose this holder's view type, so resolve and video are only
        // used on holders whose answered-only views were looked up.
        if (getItemViewType(data) == TYPE_ANSWERED) {
            holder.resolve.setText(DataUtil.formatTime(data.resolve * 1000L));
            Glide.with(mContext)
                    .load(data.img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.video);
            // A new listener is set on every bind so that it captures this row's data and plays
            // this row's vod.
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActicity.class);
                    intent.putExtra("video", data.vod);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // formatFinalTime turns the deadline into text; when it returns the literal "无", the
            // row counts as expired.
            String time = DataUtil.formatFinalTime(data.final_time * 1000L);
            if ("无".equals(time)) {
                // The contains check keeps each position in the list at most once.
                if (!noAnsList.contains(i)) {
                    noAnsList.add(i);
                }
            } else {
                // Drops the position once a deadline is shown again, so a recycled or refreshed
                // position does not keep an expired label from earlier data.
                for (int j = 0; j < noAnsList.size(); j++) {
                    if (noAnsList.get(j) == i) {
                        noAnsList.remove(j);
                    }
                }
            }
            if (noAnsList != null) {
                // Expired rows show the timeout message and hide the countdown; the other rows
                // show the remaining-time label and the countdown.
                holder.rest.setText(noAnsList.contains(i) ? "没有在规定时间内做出解答" : "剩余解答时间");
                holder.restTime.setVisibility(noAnsList.contains(i) ? View.GONE : View.VISIBLE);
            }
            holder.restTime.setText(time);
        }
        Log.d("Laijian1",String.valueOf(data.ques_id));
        // The outer listener reads this tag to know which question was tapped.
        holder.icon.setTag(String.valueOf(data.ques_id));
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Holds views from either layout; video, new_icon and video_layout stay null in TYPE_NOT
     * holders.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private ImageView icon, video;
        private TextView date, topicTitle;
        private TextView name;
        private TextView moneyCount;
        private TextView detail;
        private TextView restTime, rest, resolve;
        private RelativeLayout video_layout;
        private TextView new_icon;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            icon = (ImageView) findView(R.id.user_icon);
            date = (TextView) findView(R.id.date);
            name = (TextView) findView(R.id.user_name);
            detail = (TextView) findView(R.id.detail);
            moneyCount = (TextView) findView(R.id.money_count);
            resolve = (TextView) findView(R.id.resolve);
            rest = (TextView) findView(R.id.rest);
            restTime = (TextView) findView(R.id.rest_time);
            topicTitle = (TextView) findView(R.id.topic_title);
            if (type == TYPE_ANSWERED) {
                video = (ImageView) findView(R.id.video_pic);
                new_icon = (TextView) findView(R.id.new_icon);
                video_layout = (RelativeLayout) findView(R.id.video_layout);
            }
        }
    }
}
