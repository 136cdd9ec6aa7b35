/*
 * Shows topics as one-line rows from list_choose_topic holding only each topic's title; the
 * adapter attaches no click handling of its own.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Topic;

public class ChooseTopicAdapter extends BaseRecyclerAdapter<ChooseTopicAdapter.ViewHolder, Topic> {

    public Context mContext;

    public ChooseTopicAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_choose_topic, parent, false);
       return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Topic data) {

        // Only the title is read; other Topic fields play no part in this row.
        viewHolder.topicTitle.setText(data.title);

    }


    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView topicTitle;

        /**
         * The TextView is looked up once per inflated row, so each bind only sets text.
         */
        protected ViewHolder(View mView) {
            super(mView);
            topicTitle = (TextView) findView(R.id.topic_title);
        }
    }
}
