/*
 * Binds answer records to a recycler list with two row layouts picked from is_answer. Unanswered
 * rows show a deadline countdown and an answer button that opens WantAnswerActivity; answered rows
 * show the answer time and a video thumbnail that opens VideoPlayActicity. Both kinds share the
 * author text, price and a circular Glide avatar, whose clicks reach the constructor's listener
 * with the question id as tag. noAnsList is filled and emptied only while binding; it marks the
 * positions whose deadline text came back as "无", and those rows show the time-limit-missed
 * message instead of the countdown and button.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zennovik.laijian.activity.user.WantAnswerActivity;
import com.zennovik.laijian.bean.Answer;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;

import java.util.ArrayList;

public class AnswerAdapter extends BaseRecyclerAdapter<AnswerAdapter.ViewHolder, Answer> {
    /**
     * View type codes: getItemViewType returns one of them, and createViewHolder compares against
     * TYPE_NOT to choose the layout.
     */
    private static final int TYPE_NOT = 1;
    private static final int TYPE_ANSWERED = 2;

    /**
     * Adapter positions of unanswered rows whose formatted deadline is "无", each held at most
     * once; entries track positions rather than answers and change only inside bindViewHolder.
     */
    private ArrayList<Integer> noAnsList = new ArrayList<>();

    private View.OnClickListener listener;
    private Context mContext;


    /**
     * 传入用户点击头像的监听器
     *
     * @param listener
     * @param context
     */
    public AnswerAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        mContext = context;
    }

    /**
     * is_answer 0 maps to TYPE_NOT; any other value, such as 1, maps to TYPE_ANSWERED.
     */
    private int getItemViewType(Answer data) {
        //未回答
        return data.is_answer == 0 ? TYPE_NOT : TYPE_ANSWERED;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItemData(position));
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        ViewHolder viewHolder;
        if (type == TYPE_NOT) {
            View view = inflater.inflate(R.layout.answer_item_not, parent, false);
            viewHolder = new ViewHolder(view, type);
        } else {
            View view = inflater.inflate(R.layout.answer_item_yes, parent, false);
            viewHolder = new ViewHolder(view, type);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position, final Answer data) {
        bindViewHolder(viewHolder, position, data);

    }

    private void bindViewHolder(final ViewHolder viewHolder, final int position, final Answer data) {

        viewHolder.content.setText(data.content);
        viewHolder.name.setText(data.nick_name);
        // Timestamps arrive in seconds, and the long literal makes the product long, so
        // 1,500,000,000 s becomes 1,500,000,000,000 ms rather than overflowing int.
        viewHolder.date.setText(DataUtil.formatTime(data.create_time * 1000l));

        // type 0 shows the price with "元" and type 1 shows iap_currency with "来币"; any other type
        // sets no text here, leaving whatever the recycled view last showed.
        if (data.type == 0) {
            viewHolder.moneyCount.setText(data.price + "元");
        } else if (data.type == 1) {
            viewHolder.moneyCount.setText(data.iap_currency + "来币");
        }
        viewHolder.topicTitle.setText("发布标题: " + data.topic_title);

        //设置头像
        Glide.with(mContext)
                .load(data.upfile)
                .placeholder(R.drawable.ic_user)                //预留图片，加载过程中显示 或者 加载错误显示
                .error(R.drawable.ic_user)
                .transform(DataUtil.circleTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.user_icon);

        if (getItemViewType(data) == TYPE_NOT) {
            String time = DataUtil.formatFinalTime(data.final_time * 1000l);

            if ("无".equals(time)) {
                // The contains check keeps a position from being listed twice when the row is
                // rebound.
                if (!noAnsList.contains(position)) {
                    noAnsList.add(position);
                }
            } else {
                // A deadline other than "无" clears this position, so a reused position shows the
                // countdown again.
                for (int i = 0; i < noAnsList.size(); i++) {
                    if (noAnsList.get(i) == position) {
                        noAnsList.remove(i);
                    }
                }
            }
            if (noAnsList != null) {
                // Positions in noAnsList get the missed-deadline label with the countdown and
                // answer button hidden; other positions get "剩余解答时间" with both visible. newIcon is
                // hidden either way.
                viewHolder.rest.setText(noAnsList.contains(position) ? "没有在规定时间内做出解答" : "剩余解答时间");
                viewHolder.restTime.setVisibility(noAnsList.contains(position) ? View.GONE : View.VISIBLE);
                viewHolder.answer_btn.setVisibility(noAnsList.contains(position) ? View.GONE : View.VISIBLE);
                viewHolder.newIcon.setVisibility(View.GONE);
            }
            viewHolder.restTime.setText(time);

            // The listener is built on each bind so it captures this row's Answer; "name" and
            // "content" are literal keys, while the other extras use IntentParam constants.
            viewHolder.answer_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WantAnswerActivity.class);


                    intent.putExtra(IntentParam.TOPIC_ID, data.topic_id);
                    intent.putExtra("name", data.nick_name);
                    intent.putExtra(IntentParam.QUES_ID, data.ques_id);
                    intent.putExtra(IntentParam.QUES, data.ques);
                    intent.putExtra("content", data.content);
                    intent.putExtra(IntentParam.UPFILE, data.upfile);

                    mContext.startActivity(intent);
                }
            });
        } else {
            viewHolder.resolve.setText(DataUtil.formatTime(data.resolve * 1000l));

            // The thumbnail uses DiskCacheStrategy.NONE, so unlike the avatar it is not kept in
            // Glide's disk cache.
            Glide.with(mContext)
                    .load(data.img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)

                    .centerCrop()
                    .dontAnimate()
                    .into(viewHolder.video_pic);

            viewHolder.video_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, VideoPlayActicity.class);
                    // The player screen receives data.vod under the literal key "video".
                    intent.putExtra("video", data.vod);
                    mContext.startActivity(intent);
                }
            });

        }
        //给头像添加点击事件
        viewHolder.user_icon.setTag(data.ques_id);
        // The wrapper forwards the avatar view itself, so the outer listener reads the question id
        // from v.getTag().
        viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });


    }


    /**
     * Field initializers run right after super(itemView), so each view lookup happens once per
     * holder; the same class serves both layouts.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView name = (TextView) findView(R.id.name);
        TextView date = (TextView) findView(R.id.date);
        TextView content = (TextView) findView(R.id.content);
        ImageView user_icon = (ImageView) findView(R.id.user_icon);
        ImageView video_pic = (ImageView) findView(R.id.video_pic);
        RelativeLayout video_layout = (RelativeLayout) findView(R.id.video_layout);
        ImageView answer_btn = (ImageView) findView(R.id.answer_btn);

        TextView moneyCount = (TextView) findView(R.id.money_count);
        TextView resolve = (TextView) findView(R.id.resolve);
        TextView rest = (TextView) findView(R.id.rest);
        TextView restTime = (TextView) findView(R.id.rest_time);
        TextView newIcon = (TextView) findView(R.id.new_icon);

        TextView topicTitle = (TextView) findView(R.id.topic_title);

        public ViewHolder(View itemView, int type) {
            super(itemView);
        }
    }
}
