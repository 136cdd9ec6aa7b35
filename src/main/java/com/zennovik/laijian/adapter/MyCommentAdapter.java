/*
 * Shows the user's comments in a RecyclerView with a single row layout. Each row shows the comment
 * text, its star rating, the commented topic's title, and the topic author's name and round
 * avatar. The avatar's click handler is attached once per holder, and each bind stores the
 * author's id as the avatar tag.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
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
import com.zennovik.laijian.bean.Comment;
import com.zennovik.laijian.util.DataUtil;

/**
 * 评论
 */
public class MyCommentAdapter extends BaseRecyclerAdapter<MyCommentAdapter.ViewHolder, Comment> {

    /**
     * Used for every Glide load in onBindViewHolder and set only by the constructor.
     */
    public Context mContext;

    public MyCommentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_my_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Comment data) {
        viewHolder.commentContent.setText(data.content);
        viewHolder.topicTitle.setText(data.topic.title);
        // The topic author's name goes into the view with id topic_content.
        viewHolder.name.setText(data.topic.user.name);
        viewHolder.mRatingBar.setRating(data.star);

        // dontAnimate drops the fade between placeholder and image, and ALL caches both the
        // download and the circle-cropped result.
        Glide.with(mContext)
                .load(data.topic.user.upfile)
                .transform(DataUtil.circleTransform)
                .error(R.drawable.default_user_icon)
                .placeholder(R.drawable.default_user_icon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.icon);
        // Rewritten on every bind, so a recycled row's avatar carries the new author's id for the
        // handler set in the holder constructor.
        viewHolder.icon.setTag(data.topic.user.id);
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        TextView commentContent;
        TextView topicTitle;
        TextView name;
        ImageView icon;
        RatingBar mRatingBar;

        protected ViewHolder(View mView) {
            super(mView);
            commentContent = (TextView) findView(R.id.comment_content);
            topicTitle = (TextView) findView(R.id.topic_title);
            name = (TextView) findView(R.id.topic_content);
            icon = (ImageView) findView(R.id.icon);
            mRatingBar = (RatingBar) findView(R.id.comment_rat_baring);
            // Set once here; the per-row author id comes from the tag written in onBindViewHolder.
            icon.setOnClickListener(DataUtil.userIconClick);
        }
    }
}
