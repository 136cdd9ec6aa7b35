/*
 * createViewHolder inflates one row per holder, and the holder constructor caches its three views,
 * so onBindViewHolder only sets text and the icon's tag; no image is loaded into the icon here.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;
import com.zennovik.laijian.util.DataUtil;

/**
 * Shows each topic's name and title; tapping the icon opens its expert's profile through
 * DataUtil.userIconClick.
 */
public class AttentionTopicAdapter extends BaseRecyclerAdapter<AttentionTopicAdapter.ViewHolder, Topic> {

    public Context mContext;

    public AttentionTopicAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_topic_icon_title_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Topic data) {

        // The view named topicTitle receives the topic's name, and topicContent receives its
        // title.
        viewHolder.topicTitle.setText(data.name);

        viewHolder.topicContent.setText(data.title);

        // The icon's tag is the topic's expert, whose profile the click listener opens.
        viewHolder.icon.setTag(data.user_id + "");
        // The tag above is a String, since user_id + "" turns 42 into "42"; the single shared
        // listener tells rows apart only through it.
        viewHolder.icon.setOnClickListener(DataUtil.userIconClick);

    }


    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView topicTitle;
        TextView topicContent;
        ImageView icon;

        /**
         * Lookups happen once per inflated row, not on every bind.
         */
        protected ViewHolder(View mView) {
            super(mView);
            topicTitle = (TextView) findView(R.id.topic_title);
            topicContent = (TextView) findView(R.id.topic_content);
            icon = (ImageView) findView(R.id.icon);
        }
    }
}
