/*
 * Shows received evaluations: each row has the reviewer's name, avatar and star rating, the
 * comment text and time, and a summary of the topic it refers to. The ViewHolder sends avatar
 * clicks to the shared DataUtil.userIconClick handler and topic clicks to this adapter's listener.
 * onBindViewHolder stores the user id and the topic id as view tags, and those handlers read them.
 * Tapping a topic opens TopicDetailActivity with that topic's id.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.bean.ReceiveEvaluate;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.DataUtil;

public class ReceivedEvaluateAdapter extends BaseRecyclerAdapter<ReceivedEvaluateAdapter.ViewHolder, ReceiveEvaluate> {

    public Context mContext;


    public ReceivedEvaluateAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_receive_evaluate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, ReceiveEvaluate mydata) {
        // create_time and topic.time.time are in seconds and are scaled to milliseconds as longs.
        viewHolder.time.setText(DataUtil.formatTime(mydata.create_time * 1000L));
        // user and topic are dereferenced with no check, so an item missing either one throws
        // during bind.
        viewHolder.name.setText(mydata.user.nick_name);
        viewHolder.content.setText(mydata.content);
        viewHolder.mRatingBar.setRating(mydata.star);
        // Full disk caching lets rebound rows reload avatars from disk instead of fetching them
        // again.
        Glide.with(mContext)
                .load(mydata.user.upfile)
                .error(R.drawable.default_user_icon)
                .placeholder(R.drawable.default_user_icon)
                .transform(DataUtil.circleTransform)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.icon);
        viewHolder.icon.setTag(mydata.user.getUser_id());
        // listener reads this tag back and casts it to int, so the id must box to an Integer.
        viewHolder.topic.setTag(mydata.topic.id);
        // The string resources take format arguments: start time, topic length and participant
        // count.
        viewHolder.topicTimePass.setText(mContext.getString(R.string.dynamic_start_time,DataUtil.formatTimeAll(mydata.topic.time.time*1000L)));
        viewHolder.topicTitlePass.setText(mydata.topic.title);
        viewHolder.topicLengthPass.setText(mContext.getString(R.string.dynamic_topic_time,mydata.topic.time.length));
        viewHolder.topicPeoplePass.setText(mContext.getString(R.string.dynamic_topic_people,mydata.topic.time.number));

    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView name, time;
        TextView content;
        ImageView icon;
        RatingBar mRatingBar;
        TextView topicTimePass;
        TextView topicTitlePass;
        TextView topicLengthPass;
        TextView topicPeoplePass;
        View topic;
        protected ViewHolder(View mView) {
            super(mView);
            name = (TextView) findView(R.id.name);
            time = (TextView) findView(R.id.time);
            content = (TextView) findView(R.id.content);
            icon = (ImageView) findView(R.id.icon);
            mRatingBar = (RatingBar) findView(R.id.rattingbar);
            topicTimePass = (TextView) findView(R.id.list_message_topic_time);
            topicTitlePass = (TextView) findView(R.id.list_topic_title);
            topicLengthPass = (TextView) findView(R.id.list_message_topic_length);
            topicPeoplePass = (TextView) findView(R.id.list_message_topic_people);
            topic = findView(R.id.topic);
            icon.setOnClickListener(DataUtil.userIconClick);
            // listener is an instance field set when the adapter is built, so it already exists
            // when any holder is created, even though it is declared after this class.
            topic.setOnClickListener(listener);

        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxing throws if the tag is null or is not an Integer.
            int id = (int) v.getTag();
            Intent intent = new Intent(mContext, TopicDetailActivity.class);
            intent.putExtra(IntentParam.ID, id);
            mContext.startActivity(intent);
        }
    };

}
